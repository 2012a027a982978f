/*
 * A signature screen: the user draws on a LinePathView, and Save writes the drawing as a PNG to a
 * fixed path under external storage DCIM/Camera, then finishes with result 100. Pressing the close
 * icon or leaving any other way keeps the preset result 50.
 */
package com.dalvetor.weifenshenduokai.yunJob;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.dalvetor.weifenshenduokai.yunJob.view.LinePathView;

import java.io.IOException;

public class LinePathActivity extends Activity {
    @BindView(R.id.view)
    LinePathView mPathView;
    @BindView(R.id.clear1)
    ImageView mClear;
    /**
     * Public and computed when the class loads, so other code can find the saved file at the same
     * path.
     */
    public static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/qianming222.png";
    @BindView(R.id.save1)
    TextView mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_path);
        ButterKnife.bind(this);
        // Set before any user action, so the result is 50 unless saving succeeds.
        setResult(50);

        ToastUtil.showToast(getBaseContext(),"请您签名");
        mSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves only after the user has drawn; otherwise a toast asks for a signature and
                // the screen stays open.
                if (mPathView.getTouched()) {
                    try {
                        mPathView.save(path, true, 10);
                        // Set only after save returns normally; on IOException the screen stays
                        // open with a toast so the user can retry.
                        setResult(100);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "签名保存失败，请重试~",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getBaseContext(), "您没有签名~",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
