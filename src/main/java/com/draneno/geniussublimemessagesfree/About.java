/*
 * Shows a screen with three buttons, each opening a fixed web page in whatever app handles a view
 * intent and then showing a short toast naming that page. onCreateView inflates the layout and
 * registers the fragment itself as the listener for all three buttons, so onClick tells them apart
 * by view id.
 */
package com.draneno.geniussublimemessagesfree;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * The fragment is its own click listener, so one onClick serves every button registered in
 * onCreateView.
 */
public class About extends Fragment implements View.OnClickListener {
	
	private View mView;

	

	private Button btdic;

	
	private ImageView imageView1;
	


	private Button btnA;

	MediaPlayer mp, mp2, mp3, mp4, mp5, mp6, mp7, mp8, mp9, mp10;
	
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button;

	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		mView = inflater.inflate(R.layout.about, container, false);

		button1 = (Button)mView.findViewById(R.id.button1);
		button2 = (Button)mView.findViewById(R.id.button2);
		button3 = (Button)mView.findViewById(R.id.button3);

		imageView1 = (ImageView)mView.findViewById(R.id.imageView1);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		
        return mView;
	}
	
	@Override
	public void onClick(View v) {
		Intent browserIntent;

		// Only button1 to button3 get this listener, so no other id reaches the switch.
		switch(v.getId()){

			case R.id.button1 :

				browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-blog.example/2017/11/22/list-en-usa/"));
				// If no app can handle the view intent, startActivity throws and the toast below
				// is not shown.
				startActivity(browserIntent);
				Toast.makeText(getActivity(), "Web Genius List - EN-USA", Toast.LENGTH_SHORT).show();
				break;

			case R.id.button2 :

				browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-blog.example/2017/11/21/list-pt-br/"));
				startActivity(browserIntent);
				Toast.makeText(getActivity(), "Web Genius List - PT-BR", Toast.LENGTH_SHORT).show();
				break;

			case R.id.button3 :

				browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-blog.example/2017/11/20/android-help/"));
				startActivity(browserIntent);
				Toast.makeText(getActivity(), "Web Genius Help", Toast.LENGTH_SHORT).show();
				break;


		}

	}
	
}
