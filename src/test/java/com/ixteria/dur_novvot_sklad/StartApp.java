package com.ixteria.dur_novvot_sklad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.server.CompanyServer;

/**
 * The host's part of the start command (see README): starts the stand-in server, launches Splash
 * under Robolectric, prints the screen that shows and saves it as target/screen.png. With
 * -Dagent=ID the agent is stored first, as after a login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CompanyServer server = Yordam.server();
        try {
            String agent = System.getProperty("agent", "");
            if (!agent.isEmpty()) {
                Splash.Mal_ulanish(Yordam.context()).queryData(agent, "1", "A",
                        "INSERT INTO " + Splash.tb_agent + " (agent_id, zakaz_id, zakaz_letter) VALUES (?, ?, ?)");
            }
            MainActivity activity = Yordam.launch();
            System.out.println("Screen: " + Yordam.screen(activity).getClass().getSimpleName());
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/screen.png");
        } finally {
            server.stop();
        }
    }
}
