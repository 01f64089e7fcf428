/*
 * Checks that the application named in the manifest starts its parts. It sets the instances kept
 * by BingoApplication and WiiAuth, the base package name and the WeChat API. It also opens a
 * database that can store and load a RegexBean through DBManager.
 */
package net.lanvevan.ZSJmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obbevo.baselib.BaseConfig;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.db.jmtBean.RegexBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.thirdpartylib.manager.WXManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.zaltalor.sdk.wiiauth.WiiAuth;

@RunWith(AppTestRunner.class)
public class JmtApplicationTest {

    @Test
    public void theManifestsApplicationStartsItsParts() {
        // RuntimeEnvironment's application is the one named in the manifest, so it must be a
        // JmtApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof JmtApplication);
        assertSame(RuntimeEnvironment.getApplication(), BingoApplication.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), WiiAuth.getContext());
        assertEquals("net.lanvevan.ZSJmt", BaseConfig.packageName);
        // WXManager must have an API object once the application has started.
        assertNotNull(WXManager.getInstance().getApi());

        RegexBean rule = new RegexBean();
        rule.setCode("PHONE");
        rule.setValue("^1\\d{10}$");
        DBManager.getInstance().getDaoSession().getRegexBeanDao().insert(rule);
        // get(0) expects the row inserted above to be the first one loaded.
        assertEquals("^1\\d{10}$", DBManager.getInstance().getDaoSession().getRegexBeanDao().loadAll().get(0).getValue());
    }
}
