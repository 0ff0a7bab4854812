/*
 * Shows activity_main and, when its songs view is tapped, starts Main with the string extra
 * "Data1" set to "songs".
 */
package com.taldanix.pump.radid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/** The launcher screen: its button opens the song list of the database path "songs". */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.songs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Main.class);
                // MainTest and Run also hand Main its database path under this "Data1" key, so the
                // key cannot be renamed here alone.
                intent.putExtra("Data1", "songs");
                startActivity(intent);
            }
        });
    }
}
