package net.selsavan.eisdigital.base.act;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.dto.SplashValidationResponseDto;

import net.selsavan.eisdigital.R;

/**
 * Shows the message that the splash screen got from the server, or made itself, in place of the app.
 */
public class WelcomeMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_message);
        SplashValidationResponseDto splashResponseDto = (SplashValidationResponseDto) getIntent().getSerializableExtra("splashResponseDto");
        ((TextView) findViewById(R.id.tvTitle)).setText(splashResponseDto.getTitle());
        ((TextView) findViewById(R.id.tvDescription)).setText(splashResponseDto.getDescription());
    }
}
