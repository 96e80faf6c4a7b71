/*
 * Tests that a personal user opened from Mine can upload a driving licence photo, and that the
 * screen opened again shows the stored image and hides the submit area.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.DriverLisenceActivity;

import org.junit.Test;

import java.util.Map;

/** The driving licence upload from Mine (personal). */
public class DriverLicenceTest extends CarOrderCase {

    @Test
    public void licenceIsUploadedAndShownNextTime() throws Exception {
        Map<String, Object> me = verified("13800000001", "personal");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_mine));
        click(main.findViewById(R.id.rl_mydriver));
        DriverLisenceActivity licence = follow(main, DriverLisenceActivity.class);
        // Submitting before a photo is picked only shows a toast.
        click(licence.findViewById(R.id.btn_submit));
        assertEquals("请上传驾驶证文件!", toast());
        click(licence.findViewById(R.id.ll_license));
        // The photo picker is answered with result code 2 and an intent carrying a real JPEG
        // file's URI.
        answer(licence, 2, photo("licence"));
        click(licence.findViewById(R.id.btn_submit));
        assertEquals("提示\n提交成功,请耐心等待", toast());
        assertTrue(licence.isFinishing());
        // The backend stores an upload path for the file under the user's drivers_license field.
        assertTrue(String.valueOf(me.get("drivers_license")).matches("upload/.*drivers_license.*"));

        // With the licence on record, the reopened screen shows the image and hides the submit
        // row.
        click(main.findViewById(R.id.rl_mydriver));
        DriverLisenceActivity again = follow(main, DriverLisenceActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivMydriverLicense).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.llsubmit).getVisibility());
    }
}
