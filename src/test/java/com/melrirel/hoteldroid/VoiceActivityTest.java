/*
 * Tests the voice search tab. `openVoiceTab` launches the app and switches to the tab, `say` types
 * a sentence into the recogniser dialog (or cancels it) and reads the answer tip, and `started`
 * collects the list activity the tab opens after a match. Tests check how a sentence fills the
 * static HomeActivity.conditions and VoiceActivity.brandName and how many hotels are found, and
 * that Back on the tab returns Home with fresh conditions.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.RecognizerDialog;
import com.melrirel.hoteldroid.po.SearchCondition;
import com.melrirel.hoteldroid.po.VoiceResult;
import com.melrirel.hoteldroid.utils.LocalConfig;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest extends AppTest {

	/**
	 * A single down event serves every Back press, since onKeyDown is called directly.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	private VoiceActivity voice;

	private void openVoiceTab() throws Exception {
		NavigationActivity nav = launch();
		nav.findViewById(R.id.radio_button3).performClick();
		voice = (VoiceActivity) nav.getLocalActivityManager().getActivity(NavigationActivity.VOICE_ACTIVITY);
	}

	/** The text of a tip of the tab, null while it is hidden. */
	private String tip(int id) {
		TextView tv = (TextView) voice.findViewById(id);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	/** Speaks text into the recogniser (null: cancels it) and returns the tab's answer. */
	private String say(String text) throws Exception {
		voice.findViewById(R.id.btnVoiceSearch).performClick();
		// The dialog is the latest one shown after the click; typing into its text field replaces
		// speaking.
		RecognizerDialog rd = (RecognizerDialog) ShadowDialog.getLatestDialog();
		if (text == null) {
			rd.getCancelButton().performClick();
		} else {
			rd.getTextField().setText(text);
			rd.getOkButton().performClick();
		}
		// Cancelled or empty input shows no answer tip, so there is no tip to wait for; a short
		// sleep and an idle looper let pending work finish before the tip is read as null.
		if (text == null || text.equals("")) {
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} else {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return tip(R.id.tvTips4) != null;
				}
			});
		}
		return tip(R.id.tvTips4);
	}

	/** The activity the tab starts about 2 s after a match (null if none within 3 s). */
	private Intent started() {
		// The tab starts the list about 2 s after a match, so the looper is advanced 3 s first;
		// the loop then waits up to 4 s (40 × 100 ms) for a start posted from another thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		for (int i = 0; i < 40 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		// Taking the intent consumes it, so a later call sees only later starts.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void spokenSearchFillsConditionsOpensListAndHomeStartsAfresh() throws Exception {
		openVoiceTab();
		// Two hotels match tomorrow, 国贸 and at most 500 yuan; tvTips2 then shows the sentence in
		// quotes.
		assertEquals("找到2家，正在加载...", say("明天国贸附近500元以下的酒店"));
		assertEquals("“明天国贸附近500元以下的酒店”", tip(R.id.tvTips2));
		SearchCondition c = HomeActivity.conditions;
		assertEquals("0101", c.getCity().getCid());
		assertEquals("0101002", c.getbZone().getBid());
		assertEquals("国贸", c.getbZone().getBname());
		assertEquals(0, c.getbZone().getType());
		assertEquals(500, c.getpRange().highPrice);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(day.format(tomorrow.getTime()), day.format(c.getInDate()));

		Intent it = started();
		assertEquals(HotelListActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(LocalConfig.isFromVoiceActivity);
		// The recorded intent is built into a list activity by hand, since Robolectric does not
		// start it.
		HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, it).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HotelListActivity.mHotels != null && HotelListActivity.mHotels.size() == 2;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		list.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(list.isFinishing());

		// Back on the voice tab goes Home, which starts from fresh conditions.
		assertTrue(voice.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(NavigationActivity.MAIN_ACTIVITY, NavigationActivity.tabHost.getCurrentTabTag());
		// Home must hold a new conditions object, not the one speech filled; an empty bid means no
		// zone.
		assertNotSame(c, HomeActivity.conditions);
		assertEquals("", HomeActivity.conditions.getbZone().getBid());
		assertEquals("按热度排序", LocalConfig.HotelSearchTip);
		assertTrue(!LocalConfig.isFromVoiceActivity);
	}

	@Test
	public void stationDistrictBrandAndAmenitiesReachConditions() throws Exception {
		openVoiceTab();
		// 知春路 is read as a station: type 2, with its Baidu coordinates as strings, and 如家 gives
		// brand hotel id 1.
		assertEquals("找到1家，正在加载...", say("知春路附近的如家"));
		SearchCondition c = HomeActivity.conditions;
		assertEquals(2, c.getbZone().getType());
		assertEquals("知春路", c.getbZone().getBname());
		assertEquals("39.9823", c.getbZone().baidu_lat);
		assertEquals("116.3462", c.getbZone().baidu_lng);
		assertEquals("1", c.getBrandHotel().hid);
		assertEquals("如家", VoiceActivity.brandName);
		// Consumes this match's list start so it cannot be taken for the next sentence's.
		started();

		// A district replaces the station, so the zone type goes back to 0, and "带wifi" sets wifi
		// to "1".
		assertEquals("找到1家，正在加载...", say("朝阳区带wifi的7天"));
		assertEquals("110105", c.getDistrict().getAreaId());
		assertEquals("朝阳区", c.getDistrict().getAreaName());
		assertEquals("1", c.getWifi());
		assertEquals("7天", VoiceActivity.brandName);
		assertEquals(0, c.getbZone().getType());
		started();

		// A sentence without a district or place searches the whole city.
		assertEquals("找到2家，正在加载...", say("北京的汉庭"));
		assertNull(c.getDistrict());
		HotelListActivityTest.loaded(Robolectric.buildActivity(HotelListActivity.class, started()).setup().get());
		assertEquals(2, HotelListActivity.mHotels.size());
	}

	@Test
	public void noMatchSaysSoAndCancelledOrEmptySpeechSendsNothing() throws Exception {
		openVoiceTab();
		// No hotel matches the sentence, so the tip says so and no list is started.
		assertEquals("没有找到相应酒店，再试试其他条件吧。", say("我想订一家火星上的酒店"));
		assertNull(started());

		VoiceResult last = HomeActivity.conditions.getVoiceResult();
		// Cancelling leaves tvTips2 as empty quotes and tvTips3 hidden; neither cancelling nor
		// empty text replaces the stored VoiceResult.
		assertNull(say(null));
		assertEquals("“”", tip(R.id.tvTips2));
		assertNull(tip(R.id.tvTips3));
		assertNull(say(""));
		assertNull(tip(R.id.tvTips3));
		assertSame(last, HomeActivity.conditions.getVoiceResult());
	}
}
