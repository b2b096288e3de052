package com.solrolin.susong;

import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.bean.PayResult;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.utils.data.AccountUtils;
import com.solrolin.susong.model.utils.data.GsonUtils;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.model.utils.data.StringRandomUtils;
import com.solrolin.susong.model.utils.data.VerificationUtils;
import com.solrolin.susong.model.utils.security.DES3Utils;
import com.solrolin.susong.rest.manager.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(VerificationUtils.isMobile("13812345678"));
        assertFalse(VerificationUtils.isMobile("12812345678"));
        assertFalse(VerificationUtils.isMobile("1381234567"));
        assertTrue(AccountUtils.checkPassword("abc123"));
        assertFalse(AccountUtils.checkPassword("abc12"));
        assertFalse(AccountUtils.checkPassword("abc 123"));
        assertEquals("138****5678", AccountUtils.translateToTel("13812345678"));
        assertEquals("", AccountUtils.translateToTel(null));
    }

    @Test
    public void idNumberNeedsItsCheckCharacter() {
        assertTrue(VerificationUtils.verify("11010519491231002X"));
        assertTrue(VerificationUtils.verify("11010519491231002x"));
        assertFalse(VerificationUtils.verify("110105194912310021"));
        assertFalse(VerificationUtils.verify("11010519491231002"));
    }

    @Test
    public void storedPasswordIsEncodedAndReadBack() throws Exception {
        String encoded = DES3Utils.encode("abc123");
        assertNotEquals("abc123", encoded);
        assertEquals("abc123", DES3Utils.decode(encoded));
    }

    @Test
    public void pricesAndCityIndexLetters() {
        assertEquals("3.46", NumberUtils.formatToDoubleTwo(3.456));
        assertEquals("¥12.50", StringRandomUtils.getPriceText(12.5f));
        assertEquals("B", StringRandomUtils.getFirstAlp("北京"));
        assertEquals("S", StringRandomUtils.getFirstAlp("深圳"));
        assertEquals("W", StringRandomUtils.getFirstAlp("武汉"));
        assertEquals("#", StringRandomUtils.getFirstAlp("1号"));
    }

    @Test
    public void locatedCityMatchesTheServedCityItHolds() {
        MyCity guangzhou = new MyCity("广州");
        List<MyCity> served = Arrays.asList(new MyCity("北京"), guangzhou);
        assertEquals(guangzhou, LocationManager.getInstance().checkCurrentCityLegal(new MyCity("广州市"), served));
        assertNull(LocationManager.getInstance().checkCurrentCityLegal(new MyCity("成都市"), served));
        assertNull(LocationManager.getInstance().checkCurrentCityLegal(new MyCity(null), served));
    }

    @Test
    public void alipayAnswerAndStoredJsonAreParsed() {
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"1\"&success=\"true\"", paid.getResult());
        assertNull(GsonUtils.GsonToBean("not json", UserModel.class));
        assertTrue(GsonUtils.GsonToList("", MyCity.class).isEmpty());
        assertEquals("广州", GsonUtils.GsonToList("[{\"cName\":\"广州\",\"cId\":2}]", MyCity.class).get(0).getcName());
    }
}
