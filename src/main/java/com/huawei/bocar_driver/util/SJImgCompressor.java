/*
 * Compression reads the file twice: a bounds-only pass gives the picture's size, a sample size is
 * chosen from it, and a second pass decodes at that sample size into the bitmap that is written
 * out. A single shared instance holds the application context and the current listener.
 * starCompressWithDefault takes the listener at call time, so a later withListener call does not
 * redirect a compression already running. Success or failure, the caller gets a CompressResult
 * carrying the source path.
 */
package com.huawei.bocar_driver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: scales a picture down to at most DEFAULT_MAX_WIDTH x DEFAULT_MAX_HEIGHT and saves it as
 * a JPEG in the app's cache folder, on a worker thread of the AsyncTask pool. The listener hears
 * onCompressStart and onCompressEnd on the main thread.
 */
public class SJImgCompressor {
	private static final int DEFAULT_MAX_WIDTH = 1280;
	private static final int DEFAULT_MAX_HEIGHT = 1280;
	private static final int DEFAULT_QUALITY = 80;
	private static final String COMPRESS_DIR = "compress";

	/**
	 * Created lazily by getInstance; the first caller's context sets the application context it
	 * keeps, and contexts passed later are ignored.
	 */
	private static SJImgCompressor instance;

	private final Context context;
	/**
	 * Bound to the main looper so onCompressEnd runs on the UI thread even though compress runs on
	 * a pool thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CompressListener listener;

	private SJImgCompressor(Context context) {
		// Keeping the application context rather than the caller's means the long-lived singleton
		// does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized SJImgCompressor getInstance(Context context) {
		if (instance == null) {
			instance = new SJImgCompressor(context);
		}
		return instance;
	}

	/**
	 * Returns this so calls can be chained, e.g.
	 * getInstance(ctx).withListener(l).starCompressWithDefault(path).
	 */
	public SJImgCompressor withListener(CompressListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * 以默认尺寸与质量压缩
	 */
	public void starCompressWithDefault(final String srcPath) {
		// Copied into a local so the start and end callbacks reach the same listener even if
		// withListener is called again before the work finishes.
		final CompressListener callback = listener;
		if (callback != null) {
			// onCompressStart runs synchronously on the calling thread, before the work is handed
			// to the pool.
			callback.onCompressStart();
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final CompressResult result = compress(srcPath, DEFAULT_MAX_WIDTH, DEFAULT_MAX_HEIGHT, DEFAULT_QUALITY);
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onCompressEnd(result);
						}
					});
				}
			}
		});
	}

	/**
	 * Status is RESULT_ERROR when the file cannot be read as an image, cannot be decoded or cannot
	 * be written; outPath is set only together with RESULT_OK.
	 */
	private CompressResult compress(String srcPath, int maxWidth, int maxHeight, int quality) {
		CompressResult result = new CompressResult();
		result.setSrcPath(srcPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds the first pass fills only outWidth and outHeight and returns no
		// pixels, so the full-size picture is never loaded into memory.
		options.inJustDecodeBounds = true;
		decode(srcPath, options);
		// Non-positive sizes mean the bounds pass found no decodable image, which includes decode
		// having caught an IOException.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			result.setStatus(CompressResult.RESULT_ERROR);
			return result;
		}
		// The sample size must be set before the flag is cleared so that the second pass decodes
		// at the reduced size.
		options.inSampleSize = Common.calculateInSampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decode(srcPath, options);
		if (bitmap == null) {
			result.setStatus(CompressResult.RESULT_ERROR);
			return result;
		}
		File dir = new File(context.getCacheDir(), COMPRESS_DIR);
		dir.mkdirs();
		// Output names carry the current time in milliseconds, so earlier outputs stay in the
		// folder instead of being overwritten by one fixed name.
		File outFile = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			result.setOutPath(outFile.getAbsolutePath());
			result.setStatus(CompressResult.RESULT_OK);
		} catch (IOException e) {
			result.setStatus(CompressResult.RESULT_ERROR);
		} finally {
			// Recycled in finally so the pixel memory is released whether or not the write
			// succeeded; the bitmap is not touched after this.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/** The picture of a file, read as a stream; null when it can't be read. */
	private static Bitmap decode(String path, BitmapFactory.Options options) {
		// try-with-resources closes the stream after each pass, including the bounds-only pass,
		// whose return value is ignored.
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	public interface CompressListener {
		void onCompressStart();

		void onCompressEnd(CompressResult result);
	}

	/**
	 * 压缩结果: status, the source file and the compressed file (null on error)
	 */
	public static class CompressResult {
		public static final int RESULT_OK = 0;
		public static final int RESULT_ERROR = 1;

		private int status;
		private String srcPath;
		private String outPath;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setSrcPath(String srcPath) {
			this.srcPath = srcPath;
		}

		public void setOutPath(String outPath) {
			this.outPath = outPath;
		}
	}
}
