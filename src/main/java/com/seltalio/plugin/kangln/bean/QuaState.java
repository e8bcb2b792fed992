/*
 * Four states in declared order, with ordinals zero through three.
 */
package com.seltalio.plugin.kangln.bean;

public enum  QuaState {

    NOT_QUA,

    REQUEST_QUA,

    REJECT,

    APPROVE;

}
