package com.huawei.bocar_driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/** The apps of the device that the app hands work to: camera, gallery, picture crop, and the settings. */
public class OutsideApps {

	/** The camera, gallery or crop app the app opened answers with a picture; false when none is open. */
	public static boolean photo(AppHost host) throws Exception {
		// The intent the app last started for another app; it is answered here in that app's
		// place.
		Intent request = host.outside();
		if (request == null) {
			return false;
		}
		Context context = MyApplication.getInstance();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
			// The camera writes its picture where the app asked through EXTRA_OUTPUT and answers
			// with no data, so the app has to read that file itself.
			Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (OutputStream os = new FileOutputStream(file(out))) {
				picture(640, 480, Color.rgb(40, 120, 200)).compress(Bitmap.CompressFormat.JPEG, 90, os);
			}
			host.answer(Activity.RESULT_OK, null);
		} else if (Intent.ACTION_PICK.equals(request.getAction())) {
			File file = File.createTempFile("gallery", ".jpg");
			try (OutputStream os = new FileOutputStream(file)) {
				picture(480, 640, Color.rgb(200, 80, 40)).compress(Bitmap.CompressFormat.JPEG, 90, os);
			}
			// The gallery answers with a file URI of a new temporary file, so each pick gives a
			// different path.
			host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		} else if ("com.android.camera.action.CROP".equals(request.getAction())) {
			Bitmap source;
			try (InputStream in = new FileInputStream(file(request.getData()))) {
				source = BitmapFactory.decodeStream(in);
			}
			// Cuts the centred square. For a 480x640 gallery picture, side is 480, the left offset
			// is 0 and the top offset is (640 - 480) / 2 = 80.
			int side = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
			// Without outputX or outputY the square keeps its own size in that direction.
			Bitmap cropped = Bitmap.createScaledBitmap(square, request.getIntExtra("outputX", side),
					request.getIntExtra("outputY", side), true);
			host.answer(Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The file behind a file URI, a URI of the media store (its file, as the content resolver tells)
	 * or a URI of the app's file provider, whose roots are named in res/xml/file_paths.xml (the
	 * host's content resolver cannot hand out file descriptors).
	 */
	public static File file(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		Context context = MyApplication.getInstance();
		if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
			try (Cursor c = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
				// When the media store has no row for the URI, the URI's own path is used.
				return new File(c.moveToFirst() ? c.getString(0) : uri.getPath());
			}
		}
		// The first segment names the root ("cache", "files", anything else is external storage),
		// and the rest is the path below it. For example, /cache/photos/a.jpg maps to photos/a.jpg
		// in the cache directory. A URI with no segments throws here.
		List<String> segments = uri.getPathSegments();
		File root = "cache".equals(segments.get(0)) ? context.getCacheDir()
				: "files".equals(segments.get(0)) ? context.getFilesDir() : Environment.getExternalStorageDirectory();
		return new File(root, String.join("/", segments.subList(1, segments.size())));
	}

	/** A plain picture: a light background with a coloured disc. */
	private static Bitmap picture(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The radius is a third of the shorter side: 160 for 640x480.
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint);
		return bitmap;
	}

	/** The user allows, in the system settings, the camera ("camera") or installing updates ("install"). */
	public static boolean grant(String what) {
		if ("camera".equals(what)) {
			shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
		} else if ("install".equals(what)) {
			shadowOf(MyApplication.getInstance().getPackageManager()).setCanRequestPackageInstalls(true);
		} else {
			return false;
		}
		return true;
	}
}
