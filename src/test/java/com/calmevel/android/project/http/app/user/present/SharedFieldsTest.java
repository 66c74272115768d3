package com.calmevel.android.project.http.app.user.present;

import static org.junit.Assert.assertEquals;

import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.http.app.user.view.IBlockView;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.util.BuildApi;

import io.reactivex.disposables.Disposable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The shared-field list the field screen asks for around its location, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharedFieldsTest {

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();
    private Object last;

    private final IBlockView view = new IBlockView() {
        public void showToast(String s) { }
        public void addRxSubscription(Disposable d) { }
        public void loadNoDaraSuccess(String m) { }
        public void loadError(String e) { }
        public void loadSuccess(Object o, int page) { last = o; }
    };

    @Test
    public void onlyEnabledSharedFieldsWithinTheRadiusAreListed() {
        ShellStands.loggedIn("13800000071", "pw", "Fa");
        BlockPresenterImpl blocks = new BlockPresenterImpl(view, RuntimeEnvironment.getApplication());
        String[][] fields = {{"Near", "22.52"}, {"Far", "22.7"}, {"Closed", "22.51"}};
        for (String[] f : fields) {
            blocks.addBlock(f[0], "Li", "1", "[]", "[]", "[]", "[]", "{}", "{\"lat\":" + f[1] + ",\"lon\":113.9}", 0);
        }
        for (GroundItem item : BuildApi.getAPIService().getAllBlocks(1, 15, "", "time", "").blockingFirst().getData()) {
            blocks.shareBlock(item.getBlockid(), "123456");
            if (item.getName().equals("Closed")) blocks.disableBlock(item.getBlockid());
        }
        blocks.getAllShare("113.9,22.5", 10.0f, 100, 1);
        List<String> names = new ArrayList<>();
        for (GroundItem item : (List<GroundItem>) last) names.add(item.getName());
        assertEquals(List.of("Near"), names);
    }
}
