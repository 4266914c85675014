package com.quaralia.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quaralia.stubs.server.MqttBroker;
import com.quaralia.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): {@code mvn -B test -Dtest=LaunchApp}. Host only: it starts the server
 * stand-in and the MQTT broker, lets Robolectric make the Application from the manifest, starts the
 * manifest's launcher activity as the home screen does (the user allows storage), runs the clock in
 * step with real time past the launch delay, follows the activities the app opens, and prints the
 * activity reached with the text on its screen; target/launch.png is a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start();
        System.out.println("server stand-in: " + server.url());
        try {
            System.out.println("MQTT broker: " + MqttBroker.start());
        } catch (RuntimeException e) {
            System.out.println("MQTT broker not started: " + e.getMessage());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        for (int step = 0; intent != null && step < 5; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            shown = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("started " + type.getName());
            // 4 s, the clock in step with real time (the launch screen waits 3 s)
            for (int i = 0; i < 4; i++) {
                AppTestSupport.settle();
            }
            // the app's next screen (the system's permission requests are passed over)
            intent = AppTestSupport.nextStarted();
        }

        System.out.println("activity reached: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        System.out.println("screen text: " + AppTestSupport.screenTexts(root));
        Dialog dialog = AppTestSupport.dialog();
        if (dialog != null) {
            System.out.println("dialog: " + dialog.getClass().getName() + " " + AppTestSupport.texts(dialog.getWindow().getDecorView()));
        }

        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "launch.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
