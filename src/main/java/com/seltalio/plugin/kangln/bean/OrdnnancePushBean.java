/*
 * Holds a pushed order as its long id and a list of name-and-count pairs, the nested
 * OrdnnanPushEnvn class, with getters and setters only.
 */
package com.seltalio.plugin.kangln.bean;

import java.util.List;

/**
 * The order the page pushes to a patient: its id and its goods.
 */
public class OrdnnancePushBean {

    private long orderId;
    private List<OrdnnanPushEnvn> list;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the stored list itself, not a copy, or null when none was set.
     */
    public List<OrdnnanPushEnvn> getList() {
        return list;
    }

    public void setList(List<OrdnnanPushEnvn> list) {
        this.list = list;
    }

    public static class OrdnnanPushEnvn {

        private String name;
        private int count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
