/*
 * Serializable holder for prescription data: a list of DBMedicineEntity drug records, an
 * OrdnnanceUserInfo, and a model name, each exposed through a plain getter and setter.
 */
package com.seltalio.plugin.kangln.cache.entity;

import com.seltalio.plugin.kangln.bean.OrdnnanceUserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 处方笺数据
 */

public class DBMedicineObj implements Serializable {

    private List<DBMedicineEntity> list;//药品数据
    private OrdnnanceUserInfo info;  // 个人信息
    private String modelName;

    public List<DBMedicineEntity> getList() {
        return list;
    }

    /**
     * Stores the reference as given, so the caller's list and this object share it.
     */
    public void setList(List<DBMedicineEntity> list) {
        this.list = list;
    }

    public OrdnnanceUserInfo getInfo() {
        return info;
    }

    public void setInfo(OrdnnanceUserInfo info) {
        this.info = info;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
