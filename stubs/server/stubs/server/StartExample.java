package stubs.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasarel.FinalHttp;
import com.google.gson.Gson;
import com.seltalio.plugin.kangln.Const;
import com.google.gson.JsonObject;
import com.seltalio.plugin.kangln.bean.Patient;
import com.seltalio.plugin.kangln.bean.Prescription;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part of starting the plug-in (the host app stands in here): Robolectric starts App
 * from the manifest, the API server stand-in answers, and the screen named by -Dscreen opens with the
 * extras of -Dextras ("key=value,key2=value2"); several screens go comma-separated. Prints the texts shown and saves target/<screen>.png.
 * mvn -q test -Dtest=StartExample -Dscreen=PatientActivity -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            FinalHttp.setBaseUrl(server.url());
            Const.IMAGE_HOST = server.url();
            for (String screen : System.getProperty("screen", "PatientActivity").split(","))
                open(server, screen);
        } finally {
            server.shutdown();
        }
    }

    private static void open(ApiServer server, String screen) throws Exception {
        Class<?> cls = Class.forName("com.seltalio.plugin.kangln." + (screen.contains(".") ? screen : "activity." + screen));
        Intent intent = new Intent();
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) continue;
            if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        // screens opened with a Parcelable take the first patient / template of the server
        if (screen.equals("PatientDetliiActivity"))
            intent.putExtra("key_item", new Gson().fromJson(server.list("patients").get(0), Patient.class));
        if (screen.equals("PrescriptionDetailActivity")) {
            JsonObject template = server.list("prescriptions").get(0).getAsJsonObject().deepCopy();
            template.remove("medicines");
            intent.putExtra("key_item", new Gson().fromJson(template, Prescription.class));
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        // lets it load: runs the main looper until 2 s pass without a new request (20 s at most)
        long now = System.currentTimeMillis(), quiet = now + 2000, limit = now + 20000;
        for (int seen = 0; System.currentTimeMillis() < Math.min(quiet, limit); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (server.requests().size() != seen) {
                seen = server.requests().size();
                quiet = System.currentTimeMillis() + 2000;
            }
        }
        View decor = activity.getWindow().getDecorView();
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", screen + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    /** Every visible TextView's text, in layout order. */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
