/*
 * Calls AdjustStats directly and through StatisticsUtil, then compares the lists from the
 * inherited logs and events helpers against what each call should leave under a tag. The cases
 * covered are pay amounts given as text or in an OrderInfo, game event codes, and a manifest with
 * no Adjust app token.
 */
package com.zenvono.stats;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.zenvono.SdkTest;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.CPEvent;
import com.zenvono.pay.utils.StatisticsUtil;

import org.junit.Test;

public class AdjustStatsTest extends SdkTest {

    private static final UserInfo PLAYER = new UserInfo("u1", "player1", "Player One", 2);

    @Test
    public void payStatsTakesTheAmountAsText() {
        AdjustStats.getInstance().payStats("150", "ORD-1", PLAYER);
        assertEquals(asList("ADJUST_PAYTOKEN"), logs("AdjustStats"));
    }

    @Test
    public void anEmptyOrNonNumericAmountIsReportedWithoutThrowing() {
        // Empty and non-numeric amounts ("" and "12a") must still give one ADJUST_PAYTOKEN entry
        // each in both overloads, rather than throwing.
        AdjustStats.getInstance().payStats(new OrderInfo("ORD-2", "gems", ""), PLAYER);
        AdjustStats.getInstance().payStats(new OrderInfo("ORD-3", "gems", "12a"), PLAYER);
        AdjustStats.getInstance().payStats("", "ORD-4", PLAYER);
        AdjustStats.getInstance().payStats("12a", "ORD-5", PLAYER);
        assertEquals(asList("ADJUST_PAYTOKEN", "ADJUST_PAYTOKEN", "ADJUST_PAYTOKEN", "ADJUST_PAYTOKEN"),
                logs("AdjustStats"));
    }

    @Test
    public void gameCodeGoesToAdjustOnlyWhenTheManifestGivesItsToken() {
        StatisticsUtil.logCpEvent(CPEvent.ADJUST_CPEVENT_BUY);
        StatisticsUtil.logCpEvent(CPEvent.ADJUST_CPEVENT_MAIN_TASK1);
        StatisticsUtil.logCpEvent("not-a-code");
        // All three codes reach Firebase, but only c1 (from ADJUST_CPEVENT_BUY) reaches Adjust; c5
        // and the unknown code do not.
        assertEquals(asList("c1", "c5", "not-a-code"), events("FirebaseAnalytics"));
        assertEquals(asList("c1"), logs("AdjustStats"));
    }

    @Test
    public void withoutAnAppTokenEveryCallDoesNothing() throws Exception {
        // After the failed init, the login, pay and event calls must add nothing beyond the single
        // failure entry.
        withoutMetaData("ADJUST_APPTOKEN", AdjustStats.class, stats -> {
            stats.init(app);
            stats.LoginStats(PLAYER);
            stats.payStats("150", "ORD-5", PLAYER);
            stats.CpEvent(CPEvent.ADJUST_CPEVENT_BUY);
            assertEquals(asList("Adjust init fail!!!"), logs("AdjustStats"));
        });
    }
}
