package com.huawei.bocar_driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.example.demo5.dateWheel.WheelView;
import com.huawei.bocar_driver.stub.BackendServer;
import com.huawei.bocar_driver.stub.EadminServer;
import com.huawei.bocar_driver.util.UrlUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Starts the replacement servers on loopback and points the app's settings at them. */
public class Servers {
	public final BackendServer backend;
	public final EadminServer eadmin;

	private Servers(BackendServer backend, EadminServer eadmin) {
		this.backend = backend;
		this.eadmin = eadmin;
	}

	public static Servers start() throws Exception {
		BackendServer backend = new BackendServer();
		backend.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("server_host", backend.getBaseUrl());
		EadminServer eadmin = new EadminServer();
		eadmin.start();
		UrlUtil.eadminUrl = eadmin.getUrl();
		UrlUtil.eadminImageUrl = eadmin.getUrl();
		UrlUtil.TOKEN = eadmin.getToken();
		// the device: external storage mounted, and a media store for the gallery
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		return new Servers(backend, eadmin);
	}

	/** Console commands that need a server or a device; false when the command is unknown. */
	public boolean command(AppHost host, String[] words) throws Exception {
		switch (words[0]) {
		case "grant": // grant CAMERA READ_EXTERNAL_STORAGE: the user allows them in the system settings
			for (String p : words[1].concat(words.length > 2 ? " " + words[2] : "").split(" ")) {
				shadowOf(MyApplication.getInstance()).grantPermissions("android.permission." + p);
			}
			break;
		case "camera": // camera COLOUR: the camera app takes a picture for the last capture request
			camera(host, Color.decode(words[1]));
			break;
		case "gallery": // gallery COLOUR: a picture is chosen in the gallery app for the last pick request
			gallery(host, Color.decode(words[1]));
			break;
		case "wheel": // wheel ID INDEX: a wheel of the date/time dialog scrolled to the item
			((WheelView) host.find(words[1])).setCurrentItem(Integer.parseInt(words[2]));
			host.settle();
			break;
		default:
			return false;
		}
		System.out.println(host.describe());
		return true;
	}

	/** A JPEG picture of one colour, as a camera would save it. */
	static void picture(OutputStream out, Color colour) throws IOException {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 320, 240);
		ImageIO.write(image, "jpg", out);
		out.close();
	}

	/** Writes a picture where the last ACTION_IMAGE_CAPTURE request asks (EXTRA_OUTPUT) and answers OK. */
	public static boolean camera(AppHost host, Color colour) throws IOException {
		Intent request = host.outside(MediaStore.ACTION_IMAGE_CAPTURE);
		if (request == null) {
			return false;
		}
		// the file behind the app's FileProvider address (res/xml/file_paths.xml: cache, files, external)
		List<String> path = ((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPathSegments();
		MyApplication app = MyApplication.getInstance();
		File root = path.get(0).equals("cache") ? app.getCacheDir()
				: path.get(0).equals("files") ? app.getFilesDir() : Environment.getExternalStorageDirectory();
		picture(new java.io.FileOutputStream(new File(root, String.join("/", path.subList(1, path.size())))), colour);
		host.answerOutside(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
		return true;
	}

	/** Puts a picture in the gallery and answers the last ACTION_PICK request with it. */
	public static boolean gallery(AppHost host, Color colour) throws IOException {
		if (host.outside(Intent.ACTION_PICK) == null) {
			return false;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		File file = new File(dir, "IMG_" + (Gallery.files.size() + 1) + ".jpg");
		picture(new java.io.FileOutputStream(file), colour);
		Gallery.files.add(file.getAbsolutePath());
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + Gallery.files.size());
		host.answerOutside(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(uri));
		return true;
	}

	/** The device's media store as the gallery fills it: image N has the file path files[N-1]. */
	public static class Gallery extends ContentProvider {
		static final List<String> files = new ArrayList<>();

		@Override
		public boolean onCreate() {
			files.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			int n = Integer.parseInt(uri.getLastPathSegment());
			if (n >= 1 && n <= files.size()) {
				cursor.addRow(new Object[] {files.get(n - 1)});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}

	public void stop() {
		backend.stop();
		eadmin.stop();
	}
}
