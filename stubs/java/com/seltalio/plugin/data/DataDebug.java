// Stand-in for the host's data-debug plug-in: the signed-in doctor, read from stubs/data/doctor.json.
package com.seltalio.plugin.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The signed-in doctor as JSON: "kangln" (shaped like bean.User) and "userpersonal" (shaped like
 * UserPersonalData1) of stubs/data/doctor.json, relative to the working directory. A test or
 * the server stand-in may sign in another doctor.
 */
public class DataDebug {

    private static String doctor;
    private static String personal;

    public static synchronized String getDoctorJson() {
        if (doctor == null) {
            reset();
        }
        return doctor;
    }

    public static synchronized String getPersonalJson() {
        if (personal == null) {
            reset();
        }
        return personal;
    }

    /** Replaces the doctor until reset(). */
    public static synchronized void signIn(String doctorJson) {
        getPersonalJson();
        doctor = doctorJson;
    }

    /** Reads both back from the file. */
    public static synchronized void reset() {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs/data/doctor.json")), StandardCharsets.UTF_8);
            JsonObject file = JsonParser.parseString(json).getAsJsonObject();
            doctor = file.get("kangln").toString();
            personal = file.get("userpersonal").toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
