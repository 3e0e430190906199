/*
 * Logs in as a driver, opens the refuel form from the Me tab and drives it by taps and typing on
 * the AppHost, while Servers answers the app's calls on loopback. fill() completes the part of the
 * form the tests share and returns the minute it scrolled to, so a test can look for it in the
 * stored refuel date. The camera and gallery apps are answered through Servers.camera and
 * Servers.gallery once the app has asked for them. Checks read the eadmin stub's state and stored
 * pictures; start() runs before and stop() after each test.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.demo5.dateWheel.WheelView;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.bocar_driver.activity.MainFragmentActivity;
import com.huawei.bocar_driver.fragment.OilFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.time.Duration;

/** The refuel report: the office's cars, the car search, the receipt photo, its upload and the submit. */
@RunWith(RobolectricTestRunner.class)
public class RefuelTest {
	private Servers servers;
	private final AppHost host = new AppHost();

	@Before
	public void start() throws Exception {
		servers = Servers.start();
		PreferencesWrapper.getInstance().setPreferenceStringValue("first_tip", "6");
		host.launch();
		// Lets what the launch schedules in its first two seconds run before the login form is
		// used.
		host.advance(Duration.ofSeconds(2));
		host.type("login_name", "driver1");
		host.type("login_password", "pass1111");
		host.tap("login_button");
		host.tap("Me");
		host.tap("setting_oil");
		shadowOf(MyApplication.getInstance()).grantPermissions("android.permission.CAMERA",
				"android.permission.READ_EXTERNAL_STORAGE");
	}

	@After
	public void stop() {
		servers.stop();
	}

	/** Fills the form; the refuel time's minute is scrolled by touch and returned. */
	private int fill(String mileage) {
		host.tap("oil_car_code_rl");
		host.type("search_edit", "A6");
		host.tap("A67890");
		host.tap("oil_time_rl");
		WheelView minute = (WheelView) host.find("minute");
		// The wheel starts at item 0 and a finger drags up from its middle to its top, so it can
		// only move forward; the item is read back rather than assumed, since how far a drag
		// scrolls depends on the layout.
		minute.setCurrentItem(0);
		host.drag(minute, minute.getWidth() / 2f, minute.getHeight() / 2f, minute.getWidth() / 2f, 0);
		int picked = minute.getCurrentItem();
		host.tap("date_wheel_ok");
		host.type("oil_number_et", "40");
		host.type("oil_money_et", "300");
		host.type("oil_mileage_et", mileage);
		host.tap("oiling_pay_money");
		return picked;
	}

	@Test
	public void aRefuelWithACameraReceiptIsUploadedAndRecorded() throws Exception {
		int picked = fill("48500");
		host.tap("add_oil_photo_rl");
		host.tap("camera_button");
		// True only when the app has sent a capture request; the JPEG is written where its
		// EXTRA_OUTPUT points.
		assertTrue(Servers.camera(host, Color.BLUE));
		host.tap("oil_submit_bt");
		assertTrue(host.until(() -> host.top() instanceof MainFragmentActivity));
		assertEquals("Refuelling record submitted.", ShadowToast.getTextOfLatestToast());

		JsonNode office = servers.eadmin.getState().get("offices").get("1");
		JsonNode refuel = office.get("refuels").get(0);
		assertEquals("A67890", refuel.get("vehicleNo").asText());
		assertEquals("1", refuel.get("refuelType").asText());
		assertEquals("40", refuel.get("refuelVolumn").asText());
		assertTrue(picked > 0);
		// For example a picked minute of 7 must appear as ":07:" between the hour and the seconds.
		assertTrue(refuel.get("refuelDate").asText().contains(String.format(":%02d:", picked)));
		byte[] picture = servers.eadmin.pictures.get(refuel.get("pictureId").asText());
		// A JPEG starts with the bytes FF D8; & 0xff turns the signed byte into 0 to 255 before
		// comparing.
		assertEquals(0xd8, picture[1] & 0xff);
		// The office's vehicle at index 1 now holds the mileage just submitted.
		assertEquals("48500", office.get("vehicles").get(1).get("mileage").asText());
	}

	@Test
	public void theCarPickedInTheSearchShowsItsMileageInTheHint() {
		host.tap("oil_car_code_rl");
		host.type("search_edit", "B2");
		host.tap("B24680");
		assertEquals("Last recorded mileage: 9030 km", ((TextView) host.find("oil_hint_tv_title")).getHint().toString());
	}

	@Test
	public void theMileageMustPassTheCarsAndTheGalleryAndCardPickersFillTheForm() throws Exception {
		host.tap("oil_card_numb");
		host.tap("1");
		assertEquals("1", ((TextView) host.find("oil_card_numb")).getText().toString());

		ImageView receipt = (ImageView) host.find("add_oil_photo_iv");
		Drawable placeholder = receipt.getDrawable();
		host.tap("add_oil_photo_rl");
		host.tap("picture_button");
		assertTrue(Servers.gallery(host, Color.RED));
		// The chosen picture is shown asynchronously, so this waits until the view no longer holds
		// the placeholder drawable.
		assertTrue(host.until(() -> receipt.getDrawable() != placeholder));
		assertNotSame(placeholder, receipt.getDrawable());

		fill("48000");
		host.tap("oil_submit_bt");
		assertEquals("The entered mileage (48000 km) must be greater than the car's current mileage (48210 km).",
				ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof OilFragment);
		// A mileage below the car's current one (48000 against 48210) is refused before any
		// upload, so even the gallery picture never reaches the server.
		assertTrue(servers.eadmin.pictures.isEmpty());
	}
}
