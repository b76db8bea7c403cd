/*
 * Small working replacement for an intro-pager library: shows the added slides one at a time on
 * the slide's background colour, with a Next button (Finish on the last slide). A slide whose
 * canMoveFurther() is false keeps the user on it and shows its cantMoveFurtherErrorMessage();
 * Finish calls onFinish().
 */
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public abstract class MaterialIntroActivity extends AppCompatActivity {
    private final List<c_2> slides = new ArrayList<>();
    private int current = -1;
    private LinearLayout root;
    private Button next;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        next = new Button(this);
        next.setBackgroundColor(Color.TRANSPARENT);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveFurther();
            }
        });
        root.addView(next, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (current < 0 && !slides.isEmpty()) {
            show(0);
        }
    }

    public void addSlide(c_2 slide) {
        slides.add(slide);
    }

    /** Called when the last slide is passed. */
    public abstract void onFinish();

    private void moveFurther() {
        c_2 slide = slides.get(current);
        if (!slide.canMoveFurther()) {
            Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (current == slides.size() - 1) {
            onFinish();
        } else {
            show(current + 1);
        }
    }

    private void show(int index) {
        current = index;
        c_2 slide = slides.get(index);
        // Slides change only through the Next button here, by replacing the fragment in one
        // container, whereas the library's activity shows them in a swipeable pager with back and
        // skip buttons.
        getSupportFragmentManager().beginTransaction().replace(containerId, slide).commitNow();
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        next.setTextColor(ContextCompat.getColor(this, slide.buttonsColor()));
        next.setText(index == slides.size() - 1 ? "Finish" : "Next");
    }
}
