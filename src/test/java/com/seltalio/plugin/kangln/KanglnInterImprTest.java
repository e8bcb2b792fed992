/*
 * Drives the plug-in's AIDL interface as the host would, fetched from RePlugin by plug-in and
 * binder name. The cart goes in and comes back as JSON, read here with Gson.
 */
package com.seltalio.plugin.kangln;

import com.google.gson.Gson;
import com.qihoo360.replugin.RePlugin;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineObj;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The host sets and reads the cart and the types through the binder kanglnInter. */
public class KanglnInterImprTest extends ServerTestBase {

    @Test
    public void hostSetsAndReadsTheCartWithOneEntryPerIdAndTheTypes() throws Exception {
        KanglnInter inter = KanglnInter.Stub.asInterface(RePlugin.fetchBinder("kangln", "kanglnInter"));
        // Before anything is set, the cart comes back as JSON with no list.
        assertNull(new Gson().fromJson(inter.getShopingCar(), DBMedicineObj.class).getList());

        // three entries of id 7 become one with count 3; ids 8 and 9 stay as they were
        inter.setShopingCar("{\"modelName\":\"m1\",\"list\":[{\"id\":7,\"count\":1,\"name\":\"A\"},"
                + "{\"id\":8,\"count\":2,\"name\":\"B\"},{\"id\":7,\"count\":1,\"name\":\"A\"},"
                + "{\"id\":7,\"count\":1,\"name\":\"A\"},{\"id\":9,\"count\":1,\"name\":\"C\"}]}");
        // Entries with the same id merge into the first one, which keeps its place: id 7 stays
        // first although its copies came third and fourth, and its count becomes 1+1+1 = 3.
        DBMedicineObj cart = new Gson().fromJson(inter.getShopingCar(), DBMedicineObj.class);
        assertEquals("m1", cart.getModelName());
        List<DBMedicineEntity> list = cart.getList();
        assertEquals(3, list.size());
        assertEquals("7 A 3", list.get(0).getId() + " " + list.get(0).getName() + " " + list.get(0).getCount());
        assertEquals("8 B 2", list.get(1).getId() + " " + list.get(1).getName() + " " + list.get(1).getCount());
        assertEquals("9 C 1", list.get(2).getId() + " " + list.get(2).getName() + " " + list.get(2).getCount());

        // Both types are plain ints and are only checked for a round trip.
        inter.setPrescriptionType(2);
        inter.setOrdonnanceType(4);
        assertEquals(2, inter.getPrescriptionType());
        assertEquals(4, inter.getOrdonnanceType());
    }
}
