package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.selnolix.StringInput.IMEService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import valnoVio.analysis.packetHandle;
import zentaRo.devI0.IDevDataOperate;

@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void irCodesAreMappedForThePlatformAndTheTopNibblePressesOrReleases() throws Exception {
        String ir = RemoteKeyTest.IR;
        Phone.idleUntil(() -> RemoteKeyTest.lastEvents(ir, 4).equals("1 999 1;0 0 0;1 999 0;0 0 0;"), 20000);
        // the remote's menu key (471) is the platform's 82
        IDevDataOperate.IR.wirteIRdata(471);
        assertEquals("1 82 1;0 0 0;1 82 0;0 0 0;", RemoteKeyTest.lastEvents(ir, 4));
        int size = Phone.device(ir).length;
        IDevDataOperate.IR.wirteIRdata(0x1067);
        assertEquals("1 103 1;0 0 0;", RemoteKeyTest.lastEvents(ir, 2));
        IDevDataOperate.IR.wirteIRdata(0x2067);
        assertEquals("1 103 0;0 0 0;", RemoteKeyTest.lastEvents(ir, 2));
        // a top nibble of 3 is no action
        IDevDataOperate.IR.wirteIRdata(0x3067);
        assertEquals(size + 64, Phone.device(ir).length);
    }

    @Test
    public void inputMethodIgnoresTextWithNoEditorAndQuitsToThePreviousOneOrTheFallback() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(manager).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder().build());
        packetHandle handle = new packetHandle();

        // no input method was set before this one
        ServiceController<IMEService> first = Robolectric.buildService(IMEService.class).create();
        handle.sendInputMethodResult(app, "lost");
        handle.closeInputMethod(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Settings.Secure.getString(cr, Settings.Secure.DEFAULT_INPUT_METHOD));
        assertTrue(shadowOf(first.get()).isStoppedBySelf());
        first.destroy();

        // started again while it is the default itself
        Settings.Secure.putString(cr, Settings.Secure.DEFAULT_INPUT_METHOD, "com.selnolix.kkmultiscreen/com.selnolix.StringInput.IMEService");
        ServiceController<IMEService> second = Robolectric.buildService(IMEService.class).create();
        handle.closeInputMethod(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.iflytek.xiri.ime/.InputMethod", Settings.Secure.getString(cr, Settings.Secure.DEFAULT_INPUT_METHOD));
        assertTrue(shadowOf(second.get()).isStoppedBySelf());
    }
}
