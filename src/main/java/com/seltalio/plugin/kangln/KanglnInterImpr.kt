/*
 * Serves a binder stub that reads and replaces a cached shopping cart and gets or sets two integer
 * types. The cart is stored in ACache as a DBMedicineObj under one key and crosses the interface
 * as Gson JSON. Writes are deduplicated by id before storing. The two types live on the shared App
 * trackBean, so all callers see the same values.
 */
package com.seltalio.plugin.kangln

import com.seltalio.plugin.kangln.cache.ACache
import com.seltalio.plugin.kangln.cache.CacheConfig
import com.seltalio.plugin.kangln.cache.entity.DBMedicineObj
import com.google.gson.Gson

class KanglnInterImpr : KanglnInter.Stub() {
    override fun getShopingCar(): String {
        val cart = if (ACache.get(App.get()).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY) != null) {
            ACache.get(App.get()).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY) as DBMedicineObj
        } else {
            // With nothing cached, an empty cart is serialized instead of null.
            DBMedicineObj()
        }

        return Gson().toJson(cart)
    }

    override fun setShopingCar(data: String?) {
        val bean = Gson().fromJson(data, DBMedicineObj::class.java)
        ACache.get(App.get()).put(CacheConfig.SHOPPING_CAR_CACHE_KEY, saveDB(bean))
    }

    /**
     *  缓存时去重复
     */
    private fun saveDB(obj: DBMedicineObj?): DBMedicineObj? {
        if (obj != null) {
            val dbMedicineEntities = obj.list

            // Keeps the first entry of each id. Scanning from the end, each later match adds one
            // to the kept entry's count and is removed; for example, ids A,B,A with counts 1
            // become A (count 2), B.
            for (i in 0 until dbMedicineEntities.size - 1) {
                for (j in dbMedicineEntities.size - 1 downTo i + 1) {
                    if (dbMedicineEntities[i].id == dbMedicineEntities[j].id) {
                        dbMedicineEntities[i].count += 1
                        dbMedicineEntities.remove(dbMedicineEntities[j])
                    }
                }
            }
            obj.list = dbMedicineEntities
        }
        return obj
    }

    override fun setPrescriptionType(type: Int) {

        App.get().trackBean.prescriptionType = type
    }

    override fun getPrescriptionType(): Int {

        return App.get().trackBean.prescriptionType
    }

    override fun setOrdonnanceType(type: Int) {

        App.get().trackBean.ordonnanceType = type
    }

    override fun getOrdonnanceType(): Int {

        return App.get().trackBean.ordonnanceType
    }
}
