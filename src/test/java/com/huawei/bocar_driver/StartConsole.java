package com.huawei.bocar_driver;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start console: starts the replacement servers, launches the app from its launcher and reads
 * commands from standard input, one a line (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartConsole {
	@Test
	public void run() throws Exception {
		Servers servers = Servers.start();
		AppHost host = new AppHost();
		host.launch();
		System.out.println(host.describe());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split(" ", 3);
			String toast = ShadowToast.getTextOfLatestToast();
			try {
				switch (w[0]) {
				case "quit":
					servers.stop();
					return;
				case "show":
					break;
				case "tap":
					check(host.tap(line.trim().substring(4)), line);
					break;
				case "type":
					check(host.type(w[1], w.length > 2 ? w[2] : ""), line);
					break;
				case "back":
					host.back();
					break;
				case "wait":
					host.advance(Duration.ofMillis((long) (Double.parseDouble(w[1]) * 1000)));
					break;
				case "shot":
					View v = host.screen();
					Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
					v.draw(new android.graphics.Canvas(b));
					try (OutputStream out = new FileOutputStream(w[1])) {
						b.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					break;
				default:
					if (!servers.command(host, w)) {
						System.out.println("? commands: show, tap ID|TEXT, type ID TEXT, back, wait SECONDS, shot FILE.png, quit");
						continue;
					}
				}
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			String after = ShadowToast.getTextOfLatestToast();
			if (after != null && !after.equals(toast)) {
				System.out.println("toast: " + after);
			}
			System.out.println(host.describe());
		}
		servers.stop();
	}

	private static void check(boolean done, String line) {
		if (!done) {
			System.out.println("! not on screen: " + line);
		}
	}
}
