/*
 * Int codes grouped by name prefix: the OrdnnanceWebActivity values 1 to 3 form one set and the
 * PrescriptionType values 2 and 4 another, so 2 means something different in each set.
 */
package com.seltalio.plugin.kangln.activity.track;

public interface TrackListen {
    public static final int OrdnnanceWebActivity_for_prescriptionDetail = 2;
    public static final int OrdnnanceWebActivity_for_kaiyaolishi = 3;
    public static final int OrdnnanceWebActivity_for_zhijiekaiyao = 1;
    public static final int PrescriptionType_for_zhijiekaiyao = 2;
    public static final int PrescriptionType_for_rongyu = 4;
}
