package com.example.sdkgame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The example game: one screen that calls the SDK as a game does and shows what the SDK
 * gives back.
 */
public class GameActivity extends Activity {
    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        output = new TextView(this);
        root.addView(output);
        setContentView(root);
        show("game started");
    }

    /** Shows one line of what the game got back, and prints it. */
    void show(String line) {
        output.append(line + "\n");
        System.out.println("[game] " + line);
    }

    String shown() {
        return output.getText().toString();
    }
}
