/*
 * Checks with JUnit the input, formatting, parsing and storage rules the app's utilities keep,
 * each test feeding fixed values and asserting the exact result. The Robolectric runner supplies
 * the Android framework, so Parcel, the application context and the database work on the JVM.
 * Tests keep no state of their own, though the location check goes through the shared
 * LocationManager instance.
 */
package com.solrolin.susong;

import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.bean.PayResult;
import com.solrolin.susong.bean.RecentCity;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.utils.data.AccountUtils;
import com.solrolin.susong.model.utils.data.GsonUtils;
import com.solrolin.susong.model.database.MyDBHelper;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.data.StringRandomUtils;
import com.solrolin.susong.model.utils.data.VerificationUtils;
import com.solrolin.susong.model.utils.security.DES3Utils;
import com.solrolin.susong.rest.manager.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the screens' checks rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void accountInputRules() {
        // A valid mobile needs eleven digits and an accepted second digit: the same number with 2
        // as its second digit, or with one digit dropped, fails.
        assertTrue(VerificationUtils.isMobile("13812345678"));
        assertFalse(VerificationUtils.isMobile("12812345678"));
        assertFalse(VerificationUtils.isMobile("1381234567"));
        // Six characters pass while five fail, and a space fails even at an accepted length.
        assertTrue(AccountUtils.checkPassword("abc123"));
        assertFalse(AccountUtils.checkPassword("abc12"));
        assertFalse(AccountUtils.checkPassword("abc 123"));
        // The middle four digits are masked, and null gives an empty string rather than an
        // exception.
        assertEquals("138****5678", AccountUtils.translateToTel("13812345678"));
        assertEquals("", AccountUtils.translateToTel(null));
    }

    @Test
    public void idNumberNeedsItsCheckCharacter() {
        // The last of the eighteen characters is a check character: X passes in either case,
        // replacing it with 1 fails, and seventeen characters fail.
        assertTrue(VerificationUtils.verify("11010519491231002X"));
        assertTrue(VerificationUtils.verify("11010519491231002x"));
        assertFalse(VerificationUtils.verify("110105194912310021"));
        assertFalse(VerificationUtils.verify("11010519491231002"));
    }

    @Test
    public void storedPasswordIsEncodedAndReadBack() throws Exception {
        // The encoded text must differ from the input and decode back to it exactly.
        String encoded = DES3Utils.encode("abc123");
        assertNotEquals("abc123", encoded);
        assertEquals("abc123", DES3Utils.decode(encoded));
    }

    @Test
    public void pricesAndCityIndexLetters() {
        // 3.456 rounds up at two places, and 12.5f gains the yuan sign and a trailing zero.
        assertEquals("3.46", NumberUtils.formatToDoubleTwo(3.456));
        assertEquals("¥12.50", StringRandomUtils.getPriceText(12.5f));
        // The index letter is the upper-case pinyin initial of the name's first character, and a
        // name starting with a digit files under #.
        assertEquals("B", StringRandomUtils.getFirstAlp("北京"));
        assertEquals("S", StringRandomUtils.getFirstAlp("深圳"));
        assertEquals("W", StringRandomUtils.getFirstAlp("武汉"));
        assertEquals("#", StringRandomUtils.getFirstAlp("1号"));
    }

    @Test
    public void locatedCityMatchesTheServedCityItHolds() {
        MyCity guangzhou = new MyCity("广州");
        List<MyCity> served = Arrays.asList(new MyCity("北京"), guangzhou);
        // The located name carries the suffix 市 yet still matches the served 广州, and the served
        // entry is what comes back; an unserved city or a null name gives null instead.
        assertEquals(guangzhou, LocationManager.getInstance().checkCurrentCityLegal(new MyCity("广州市"), served));
        assertNull(LocationManager.getInstance().checkCurrentCityLegal(new MyCity("成都市"), served));
        assertNull(LocationManager.getInstance().checkCurrentCityLegal(new MyCity(null), served));
    }

    @Test
    public void serverNumbersAreReadWhateverTheirJsonForm() {
        // distance arrives as a JSON number with a fraction and timestamp as a bare number, yet
        // the timestamp is read into a string as "1700000000".
        com.solrolin.susong.bean.Result<com.solrolin.susong.bean.Order> detail = new com.solrolin.susong.rest.parser.impl.OrderItemParser()
                .parse("{\"retcode\":0,\"retmsg\":{\"order_id\":3,\"distance\":1234.5},\"paysign\":{\"appid\":\"wx1\",\"timestamp\":1700000000}}");
        assertEquals(0, detail.getRetcode());
        assertEquals(1234.5, detail.getRetmsg().getDistance(), 1e-9);
        assertEquals("1700000000", detail.getPaysign().getTimeStamp());
    }

    @Test
    public void storedDataOutlivesTheWayItIsKept() {
        com.solrolin.susong.bean.UserExtra courier = new com.solrolin.susong.bean.UserExtra(7, "王", "x", "李", "138", "广州", "广东", "天河",
                null, null, null, 23.13, 113.32, 1, 5.0);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Reading starts at the current position, which writing left at the end, so it is reset to
        // 0 first; recycle hands the parcel back once it has been read.
        courier.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        com.solrolin.susong.bean.UserExtra passed = com.solrolin.susong.bean.UserExtra.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(23.13, passed.getLat(), 1e-9);
        assertEquals(113.32, passed.getLng(), 1e-9);
        assertEquals(1, passed.getStatus());

        // The expected list holds exactly the one message set here.
        SharedPreferencesUtils.setMsg("您的订单已送达");
        SharedPreferencesUtils.isFirstUse(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("您的订单已送达"), SharedPreferencesUtils.getMsgList());

        // the three cities picked most often, the most first
        MyDBHelper cities = new MyDBHelper(RuntimeEnvironment.getApplication());
        // City ids 1 to 4 are saved 1, 3, 2 and 4 times, so the order is 城4, 城2, 城3, and 城1, saved
        // once, is left out.
        int[] picks = {1, 3, 2, 4};
        for (int id = 1; id <= picks.length; id++) {
            for (int i = 0; i < picks[id - 1]; i++) {
                cities.saveSelectedRecentCity(new RecentCity(id, "城" + id, "", 1));
            }
        }
        List<RecentCity> recent = cities.getRecentCities();
        assertEquals(Arrays.asList("城4", "城2", "城3"), Arrays.asList(recent.get(0).getName(), recent.get(1).getName(), recent.get(2).getName()));
    }

    @Test
    public void alipayAnswerAndStoredJsonAreParsed() {
        // Each value sits in braces: resultStatus yields 9000 without them, and result keeps its
        // inner quotes and ampersand.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"1\"&success=\"true\"", paid.getResult());
        // Text that is not JSON gives null and an empty string gives an empty list, not an
        // exception; the JSON key cName fills getcName.
        assertNull(GsonUtils.GsonToBean("not json", UserModel.class));
        assertTrue(GsonUtils.GsonToList("", MyCity.class).isEmpty());
        assertEquals("广州", GsonUtils.GsonToList("[{\"cName\":\"广州\",\"cId\":2}]", MyCity.class).get(0).getcName());
    }
}
