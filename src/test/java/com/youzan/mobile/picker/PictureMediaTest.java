/*
 * Tests two parts of the picture picker: the full pick flow and the list divider. The pick flow
 * starts from a caller through the ImagePicker builder. The started intent is handed to
 * ZanImagePickerActivity, which in turn starts PictureMediaActivity. The test carries the picker's
 * result back to that entry activity by hand, then reads the entry's own result. The divider test
 * lays out a two-row list at a fixed size and records the rectangles the decoration paints in its
 * colour.
 */
package com.youzan.mobile.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.imagepicker.ImagePicker;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.meiye.core.AppBackEnd;
import com.youzan.mobile.picker.widget.DividerItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureMediaTest {

    @Test
    public void picksUpToTheLimitAndReturnsThePicked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Three pictures are put in a fake media store. The paths it returns are compared with the
        // picked result at the end.
        List<String> files = FakeMediaStore.install(RuntimeEnvironment.getApplication(), "a.png", "b.png", "c.png");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // as MemberPhotoEditFragment asks for photos
        ImagePicker.activity(caller).selectCount(2).showCamera(true).singleType(true).theme(0).startForActImg(1024);
        // Robolectric records started activities rather than launching them, so each started
        // intent is taken from the shadow and built by hand.
        Activity entry = Robolectric.buildActivity(ZanImagePickerActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        Intent request = shadowOf(entry).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PictureMediaActivity.class, request).setup().get();
        RecyclerView grid = picker.findViewById(R.id.zan_picker_recycler);
        View loading = picker.findViewById(R.id.zan_picker_loading);
        // The loading view going GONE is the sign that the pictures were handed to the grid.
        assertTrue(AppBackEnd.await(() -> loading.getVisibility() == View.GONE)); // the pictures handed over
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls getChildCount would be 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(4, grid.getChildCount()); // the camera cell, then a, b, c

        // Children 1 and 3 are pictures a and c, because cell 0 is the camera.
        grid.getChildAt(1).performClick();
        grid.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView done = picker.findViewById(R.id.zan_picker_done);
        // Worked count: 2 picked of a limit of 2.
        assertEquals("完成(2/2)", done.getText().toString());
        // Child 2 is picture b, a third pick that the limit refuses.
        grid.getChildAt(2).performClick(); // over the limit: refused with a note
        shadowOf(Looper.getMainLooper()).idle();
        TextView note = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("最多只能选择2个", note.getText().toString());

        // Done finishes the picker with a result.
        done.performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results by itself, so the picker's code and intent are
        // passed to the entry activity here.
        shadowOf(entry).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(ZanImagePickerActivity.RESULT_PICKED, shadowOf(entry).getResultCode());
        assertEquals(Arrays.asList("file://" + files.get(0), "file://" + files.get(2)),
                shadowOf(entry).getResultIntent().getStringArrayListExtra("selected_pic_uris"));
    }

    @Test
    public void aVerticalListGetsItsDividersInTheGapBelowEachRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The decoration is built with vertical orientation, a 2px size and red paint.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 2, Color.RED));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Two rows, each 100 tall, fit inside the 600px height, so both get laid out and
                // drawn.
                return 2;
            }
        });
        // Exact specs fix the list at 300 by 600, so the strips span a known width.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);

        List<String> strips = new ArrayList<>();
        // A Canvas subclass records drawRect calls as left,top,right,bottom strings instead of
        // drawing them.
        list.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Only red paint is kept, so any other rectangle drawn during draw is ignored.
                if (paint.getColor() == Color.RED) {
                    strips.add((int) left + "," + (int) top + "," + (int) right + "," + (int) bottom);
                }
            }
        });

        // each row is 100 tall and keeps a 2px gap below it; the strip fills that gap across the list
        assertEquals(Arrays.asList("0,100,300,102", "0,202,300,204"), strips);
    }
}
