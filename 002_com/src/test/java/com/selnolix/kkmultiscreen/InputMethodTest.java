package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;

import com.selnolix.StringInput.IMEService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputMethodTest {

    @Test
    public void phoneOpensTheInputMethodTypesTextInOrderAndStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        // the TV's own input method and its subtype, before the phone's
        Settings.Secure.putString(cr, Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.keyboard/.Ime");
        InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(manager).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale("zh_CN").build());
        Phone.idleUntil(() -> DataHelper.myService != null, 20000);
        while (Phone.deliverStartedServices() != null) {
            // the start-up's own (MonitorService)
        }
        try (Phone phone = new Phone("127.0.0.2")) {
            phone.send(0x1009);
            Intent[] started = new Intent[1];
            Phone.idleUntil(() -> (started[0] = Phone.deliverStartedServices()) != null, 10000);
            // Android resolves the intent to the input method and creates it
            assertEquals(IMEService.class.getName(), app.getPackageManager().resolveService(started[0], 0).serviceInfo.name);
            IMEService ime = Robolectric.buildService(IMEService.class, started[0]).create().startCommand(0, 1).get();
            assertEquals("com.selnolix.kkmultiscreen/com.selnolix.StringInput.IMEService",
                    Settings.Secure.getString(cr, Settings.Secure.DEFAULT_INPUT_METHOD));
            // the system binds it to the focused editor
            EditText editor = new EditText(app);
            EditorInfo info = new EditorInfo();
            InputConnection connection = editor.onCreateInputConnection(info);
            InputMethod method = ime.onCreateInputMethodInterface();
            method.bindInput(new InputBinding(connection, null, Process.myUid(), Process.myPid()));
            method.startInput(connection, info);

            phone.send(0x100A, "hello ".getBytes("UTF-8"));
            phone.send(0x100A, "电视".getBytes("UTF-8"));
            Phone.idleUntil(() -> Phone.deliverStartedServices() == null && editor.getText().toString().equals("hello 电视"), 10000);
            // another installed app, which lacks the suite's signature permission, types nothing
            Host.otherApp().sendBroadcast(new Intent("com.selnolix.multiScreen.InputMethod.test").putExtra("result", "x"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("hello 电视", editor.getText().toString());

            phone.send(0x100C);
            Phone.idleUntil(() -> Phone.deliverStartedServices() == null
                    && "com.example.keyboard/.Ime".equals(Settings.Secure.getString(cr, Settings.Secure.DEFAULT_INPUT_METHOD)), 10000);
        }
    }
}
