/*
 * Checks the Me tab after logging in as driver1: the profile rows and the screens they open,
 * single inflation after the main screen is recreated, the head photo from camera or gallery with
 * crop and upload, the update check, the package download, logout, language switching and the
 * About screen. start() saves the default locale, starts the servers and logs in before each test.
 * stop() stops the servers, clears LanguageUtil's static language through reflection and restores
 * the locale, so one test's language does not reach the next. Tests edit the backend's JSON state
 * (photos, version) in place to steer what the app is answered.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.utilslibrary.utils.LanguageUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bocar_driver.activity.AboutActivity;
import com.huawei.bocar_driver.activity.LoginActivity;
import com.huawei.bocar_driver.activity.LoginTipActivity;
import com.huawei.bocar_driver.activity.MainFragmentActivity;
import com.huawei.bocar_driver.activity.RQcodeActivity;
import com.huawei.bocar_driver.activity.WorkTable;
import com.huawei.bocar_driver.fragment.DeclareReportFragment;
import com.huawei.bocar_driver.fragment.MileageDeclarationFragment;
import com.huawei.bocar_driver.fragment.OilFragment;
import com.huawei.bocar_driver.fragment.SwitchLanguageFragment;
import com.huawei.bocar_driver.util.HeadImgManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;

/** The "my" tab: profile rows, head photo, update check, logout, language, about. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTabTest {
	private Servers servers;
	private final AppHost host = new AppHost();
	/**
	 * Saved before anything in the test can change the default locale, so stop() can put it back.
	 */
	private Locale locale;

	@Before
	public void start() throws Exception {
		locale = Locale.getDefault();
		servers = Servers.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
		host.launch();
		host.advance(Duration.ofSeconds(2));
		host.type("login_name", "driver1");
		host.type("login_password", "pass1111");
		host.tap("login_button");
		host.tap("Me");
	}

	@After
	public void stop() throws Exception {
		servers.stop();
		// The field is static and outlives a single test, so it is reset to null here; without
		// this, a language chosen by one test would still be returned by LanguageUtil.getLanguage
		// in the next.
		Field language = LanguageUtil.class.getDeclaredField("language");
		language.setAccessible(true);
		language.set(null, null);
		Locale.setDefault(locale);
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/**
	 * Compares the exact class, not a subclass, then expects one back press to return to the main
	 * screen, so each row must open a screen that back closes in a single step.
	 */
	private void opens(String row, Class<?> screen) {
		host.tap(row);
		assertEquals(screen, host.top().getClass());
		host.back();
		assertTrue(host.top() instanceof MainFragmentActivity);
	}

	@Test
	public void profileShowsTheDriverAndEachRowOpensItsScreen() {
		assertEquals("Wei Zhang", text("setting_name"));
		assertEquals("13800000001", text("setting_phone"));
		assertEquals("3.2.16", text("appversionName"));
		opens("setting_table", WorkTable.class);
		opens("setting_mileage", MileageDeclarationFragment.class);
		opens("setting_work", DeclareReportFragment.class);
		opens("setting_oil", OilFragment.class);
		opens("switch_language", SwitchLanguageFragment.class);

		// The login tip opened from this tab is read-only: it has neither the agree nor the
		// decline button, only close.
		host.tap("login_tip_tx");
		assertTrue(host.top() instanceof LoginTipActivity);
		assertNull(host.find("login_tip_agree"));
		assertNull(host.find("login_tip_decline"));
		host.tap("login_tip_close");
		assertTrue(host.top() instanceof MainFragmentActivity);
	}

	@Test
	public void theMyTabIsShownOnceAfterTheMainScreenIsRecreated() {
		// After the activity is recreated, exactly one visible view with the setting_name id means
		// the tab's content was not added a second time.
		host.top().recreate();
		host.settle();
		long names = host.visibleViews().stream().filter(v -> "setting_name".equals(AppHost.idName(v))).count();
		assertEquals(1, names);
	}

	/**
	 * Assumes the image view holds a BitmapDrawable, which is the case once a photo has been set.
	 */
	private Bitmap shownPhoto() {
		return ((BitmapDrawable) ((ImageView) host.find("setting_photo")).getDrawable()).getBitmap();
	}

	/**
	 * path() yields a missing node instead of null, so an entry without a username reads as "" and
	 * is skipped; the method returns null when driver1 has no stored photo.
	 */
	private JsonNode storedPhoto() {
		for (JsonNode photo : servers.backend.getState().withArray("photos")) {
			if ("driver1".equals(photo.path("username").asText())) {
				return photo;
			}
		}
		return null;
	}

	@Test
	public void headPhotoFromCameraOrGalleryIsCroppedUploadedAndKept() throws Exception {
		// The first camera attempt runs without the camera permission, so the app shows the
		// settings prompt; the outside settings intent is checked, the permission granted, and
		// back returns to the tab.
		host.tap("setting_photo");
		host.tap("camera_button");
		assertEquals("Camera and storage permissions are needed. Please grant them in Settings.", text("message"));
		host.tap("Open Settings");
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outside().getAction());
		OutsideApps.grant("camera");
		host.back();

		host.tap("camera_button");
		// Two answers are needed: the first comes from the camera, the second from the crop app,
		// which is asked for a 130-pixel output width and so yields a 130-pixel-wide head photo.
		OutsideApps.photo(host); // the camera takes the picture
		assertEquals(130, host.outside().getIntExtra("outputX", 0));
		OutsideApps.photo(host); // the crop app answers
		assertEquals(130, shownPhoto().getWidth());
		// The locally saved file must match byte for byte the Base64-decoded content the backend
		// received.
		File file = new File(HeadImgManager.getImgSavePath("driver1", "jpg"));
		assertArrayEquals(Files.readAllBytes(file.toPath()),
				Base64.getDecoder().decode(storedPhoto().path("content").asText()));
		assertEquals("driver1.jpg", storedPhoto().path("filename").asText());

		host.tap("setting_photo");
		host.tap("picture_button");
		// The gallery path replaces the photo: the upload matches the new local file, and the
		// backend still holds a single entry for this user rather than two.
		Servers.gallery(host, java.awt.Color.ORANGE); // the gallery hands a picture of its media store
		OutsideApps.photo(host);
		byte[] fromGallery = Files.readAllBytes(file.toPath());
		assertArrayEquals(fromGallery, Base64.getDecoder().decode(storedPhoto().path("content").asText()));
		assertEquals(1, servers.backend.getState().withArray("photos").size());

		// After a full restart the tab shows the same bitmap that HeadImgManager loads for driver1
		// from local storage.
		host.restart();
		host.advance(Duration.ofSeconds(2));
		host.tap("Me");
		assertTrue(shownPhoto().sameAs(HeadImgManager.getworkNoHeadImgBitmap("driver1")));
	}

	/**
	 * Returns the live node, so a put made through it changes the backend's next reply to the
	 * update check.
	 */
	private ObjectNode version() {
		return (ObjectNode) servers.backend.getState().get("version");
	}

	@Test
	public void updateCheckSaysLatestOffersTheUpdateOrForcesIt() throws Exception {
		// Tapping this row runs the update check; with the seeded version it only shows a toast.
		host.tap("setting_about");
		assertEquals("You already have the latest version.", ShadowToast.getTextOfLatestToast());

		// A higher latest code with English tips turns the reply into an optional update dialog
		// showing those tips; cancel closes it, leaving no update button.
		version().put("latestVersionCode", "56");
		version().put("tips_En", "Version 3.3: routes load faster.");
		host.tap("setting_about");
		assertEquals("Version 3.3: routes load faster.", text("update_info"));
		host.tap("btn_cancel");
		assertNull(host.find("btn_update"));

		// The minimum required code (under that key name) now equals the latest one, so the update
		// becomes forced: back does not close it, and an Update tap while the network is off
		// leaves it showing.
		version().put("minRequiredVerisonCode", "56");
		host.tap("setting_about");
		assertEquals("This version is no longer supported. Please update to continue.", text("message"));
		host.back();
		servers.network(false);
		host.tap("Update");
		servers.network(true);
		assertEquals("This version is no longer supported. Please update to continue.", text("message"));
		// A file is put in the cache first, so the empty cache checked after Exit shows that Exit
		// cleared it, as well as closing every activity.
		new File(MyApplication.getInstance().getCacheDir(), "old.json").createNewFile();
		host.tap("Exit");
		assertNull(host.top());
		assertEquals(0, MyApplication.getInstance().getCacheDir().list().length);
	}

	@Test
	public void updateDownloadsThePackageClosesTheWaitAndOpensTheInstaller() throws Exception {
		version().put("latestVersionCode", "56");
		host.tap("setting_about");
		host.tap("btn_update");
		assertEquals("Please allow this app to install updates.", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, host.outside().getAction());
		OutsideApps.grant("install");
		host.back();

		host.tap("btn_update");
		assertNotNull(host.find("Downloading the update…"));
		// The download runs off the main looper, so the test waits in real time, up to 100 rounds
		// of 50 ms (five seconds), settling each round until an outside intent appears.
		for (int i = 0; i < 100 && host.outside() == null; i++) {
			Thread.sleep(50);
			host.settle();
		}
		Intent install = host.outside();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNull(host.find("Downloading the update…"));
		// Once the installer is opened, both the wait dialog and the application's update dialog
		// reference must be gone.
		assertNull(MyApplication.getInstance().getUpdateDialog());
		File apk = OutsideApps.file(install.getData()); // on the external storage the device has mounted
		// The backend serves the built resource package as the update, so the file the device
		// received must equal it byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("target/res/resources.ap_")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void logoutAsksThenOpensLoginWithoutAutoLoginAndClearsTheCache() throws Exception {
		// The cache file makes the later empty-cache check meaningful.
		new File(MyApplication.getInstance().getCacheDir(), "old.json").createNewFile();
		host.tap("setting_logout");
		assertNotNull(host.find("Do you want to log out?"));
		host.tap("cancel");
		assertTrue(host.top() instanceof MainFragmentActivity);

		host.tap("setting_logout");
		host.tap("ok");
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals(0, MyApplication.getInstance().getCacheDir().list().length);
		// A default of true is passed, so this passes only if logout actually stored false for
		// auto login.
		assertFalse(PreferencesWrapper.getInstance().getPreferenceBooleanValue("auto_login", true));
		assertNull(MyApplication.getInstance().getDriver());
		// Because auto login is now off, a restart stops at the login screen instead of logging
		// back in.
		host.restart();
		host.advance(Duration.ofSeconds(2));
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void languageIsSavedAppliedAndTheMainScreenOpenedAgain() throws Exception {
		// the tab "Me" and the Me tab's first row in the chosen language
		String[][] choices = {{"language_zh", "zh", "我的", "排班表"}, {"language_th", "th_TH", "ฉัน", "ตารางงาน"},
				{"language_en", "en", "Me", "Work schedule"}, {"language_fr", "fr", "Moi", "Planning de travail"}};
		// Each row holds the language option's id, the code LanguageUtil should report, the tab
		// label to tap and the first row's text in that language; the last row is French, which
		// the checks after the loop rely on.
		for (String[] choice : choices) {
			Activity before = host.top();
			host.tap("switch_language");
			host.tap(choice[0]);
			host.advance(Duration.ofMillis(200));
			// A MainFragmentActivity that is not the instance from before the tap shows that the
			// main screen was opened again.
			assertTrue(host.top() instanceof MainFragmentActivity && host.top() != before);
			assertEquals(choice[1], LanguageUtil.getLanguage());
			assertTrue(host.tap(choice[2]));
			assertEquals(choice[3], text("setting_table"));
		}
		// After the loop the application's resources use French, and after a restart both the
		// stored language and the default locale are still French.
		assertEquals("fr", MyApplication.getInstance().getResources().getConfiguration().getLocales().get(0).toString());
		host.restart();
		host.advance(Duration.ofSeconds(2));
		assertEquals("fr", LanguageUtil.getLanguage());
		assertEquals("fr", Locale.getDefault().toString());
		assertTrue(host.tap("Moi"));
		host.tap("switch_language");
		// The language screen marks only the saved choice.
		assertNotNull(host.find("selected_fr"));
		assertNull(host.find("selected_en"));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheQrCode() {
		// The About screen is started by intent rather than through a row, then allowed to settle
		// before its views are read.
		host.top().startActivity(new Intent(host.top(), AboutActivity.class));
		host.settle();
		assertEquals("V3.2.16", text("version_text"));
		host.tap("commonRoutes_row");
		assertTrue(host.top() instanceof RQcodeActivity);
	}
}
