package it.zaldetro.disturbidellapersonalita;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.firebase.provider.FirebaseInitProvider;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.ads.AudienceNetworkContentProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsHome() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "it.zaldetro.disturbidellapersonalita.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.zaldetro.disturbidellapersonalita.FacebookInitProvider");
        Robolectric.setupContentProvider(AudienceNetworkContentProvider.class, "it.zaldetro.disturbidellapersonalita.AudienceNetworkContentProvider");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Button start = c.get().findViewById(R.id.btn_start);
        assertEquals("Inizia il test", start.getText().toString());
    }
}
