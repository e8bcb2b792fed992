/*
 * Carries one DBMedicineEntity, set in the constructor; there is no setter, so it is only read
 * through getMedicine.
 */
package com.seltalio.plugin.kangln.event;

import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;

/**
 *  描述:删除处方笺药品bean
 */

public class DelMedicineFromPrescriptionEvent {

    private DBMedicineEntity medicine; // 要删除的药品对象

    public DelMedicineFromPrescriptionEvent(DBMedicineEntity medicine) {
        this.medicine = medicine;
    }

    public DBMedicineEntity getMedicine() {
        return medicine;
    }
}
