/*
 * Runs a timed session that picks random lines from a text box and shows each one as a toast,
 * speaks it, or both, at a period typed into Interval. Start (button7) removes blank lines and
 * then starts two Timers. myTimer posts Timer_Tick to the UI thread every Interval milliseconds to
 * pick a line. myTimer2 posts Timer_Tick2 every ten minutes, and its second run ends the session.
 * The fields count, myTimer and myTimer2 are shared by these ticks, Stop, the Interval watcher and
 * onDestroyView, while Save and Reload keep the text in a private file.
 */
package com.draneno.geniussublimemessagesfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity1 extends Fragment implements TextToSpeech.OnInitListener, View.OnClickListener{
	/**
	 * Chars read per call when reloading; the loop appends block after block, so the file may be
	 * any length.
	 */
	static final int READ_BLOCK_SIZE = 100;

	private EditText Interval;

	private EditText editText7;

	private TextToSpeech engine;

	private TextView TotalLines;

	private TextView linescount1;

	private SeekBar seekBar;

	Random rand;

	Random rand2;

	private EditText textBox, txtText1;

	/**
	 * Counts Timer_Tick2 runs in the current session. Start, Stop, the Interval watcher and a
	 * too-long text reset it to 0, and Timer_Tick2 ends the session when it finds 1.
	 */
	private int count;

    MediaPlayer mp;
	private Button btnCargar;
	private Button btnGuardar;
	private Button button7;
	private Button btstop;
	private Button btdic;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button;
	private Button button6;



	/**
	 * Both are null until the first Start, so every cancel site in a click or the watcher checks
	 * for null first.
	 */
	private Timer myTimer, myTimer2;

	private TextWatcher intervalWatcher;

	CheckBox switch3, checkBox, checkBox2;

    String linha;

	private View mView;

	private Handler handler = new Handler();
	
	/**
	 * Runs on the UI thread by way of TimerMethod. It picks a line only when the text box has a
	 * Layout and holds fewer than 6 lines as laid out on screen, so a wrapped line counts more
	 * than once. Otherwise it ends the session with a purchase dialog.
	 */
	private Runnable Timer_Tick = new Runnable() {
	    public void run() {
	    	
			
	    	if (textBox.getLayout() != null && textBox.getLayout().getLineCount() <6) {
	    	
	    	
	    	rand = new Random();
	    	
	    	// The index is drawn from 0 to lineCount-1: with 5 laid-out lines, nextInt(5) gives 0
	    	// to 4.
	    	int numerolinha = rand.nextInt(textBox.getLineCount());
	
			int startPos = textBox.getLayout().getLineStart(numerolinha);
			int endPos = textBox.getLayout().getLineEnd(numerolinha);
			// getLineEnd includes the line's trailing newline, so the toast and the speech receive
			// it too.
			String linha =  textBox.getText().toString().substring(startPos, endPos);
			
			editText7.setText(linha);

	    	String textContents = editText7.getText().toString();
	    	int lineCount = textBox.getLineCount();
	       	linescount1.setText("Total Lines: " + Integer.toString(lineCount));
	    	
	    	if (checkBox2.isChecked() == true) {
	    			// QUEUE_FLUSH drops any line still being spoken, so a short interval cuts each
	    			// line off at the next tick.
	    			engine.speak(textContents, TextToSpeech.QUEUE_FLUSH, null);
	    	}
	    	if (checkBox.isChecked() == true) {
	    		Toast toast = Toast.makeText(getActivity(), linha, Toast.LENGTH_SHORT);
	    	toast.setGravity(Gravity.CENTER, 0, 0);
	        	toast.show();
	    	}

	    	}else{

				final AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
				dialogo.setTitle("Attention - Test Version");
				dialogo.setMessage("Just 10 minutes and 5 messages Allowed - Pro Version you can Create your UNLIMITED SESSION !! You Desire Buy The Full Version Now ?");
				dialogo.setPositiveButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo1, int id) {
						Toast.makeText(getActivity(), "Create your UNLIMITED SESSION !", Toast.LENGTH_SHORT).show();
					}
				});
				dialogo.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo, int id) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.draneno.geniussublimemessages"));
						startActivity(browserIntent);
						Toast.makeText(getActivity(), "Yes - Your Wish Is My Command!", Toast.LENGTH_SHORT).show();
					}
				});
				dialogo.show();

				// Both timers are cancelled here, so no further tick arrives and the dialog shows
				// once; the next Start creates new timers.
				myTimer.cancel();
				myTimer2.cancel();
				engine.stop();
				count =0;
				Toast.makeText(getActivity(), "Test Version", Toast.LENGTH_SHORT).show();

			}

	    	
	    }
	    
	};

	/**
	 * Posted every 600000 ms, starting at once. Start sets count to 0, and the run at time 0
	 * raises it to 1. The run ten minutes later finds 1, so it plays the sound and ends the
	 * session.
	 */
	private Runnable Timer_Tick2 = new Runnable() {
		public void run() {
			if (count == 1) {
				mp.start();

				myTimer.cancel();
				myTimer2.cancel();
				engine.stop();
				count = 0;

				final AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
				dialogo.setTitle("Thank you for Test Program");
				dialogo.setMessage("You Desire Buy The Full Version Now ?");
				dialogo.setPositiveButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo1, int id) {
						Toast.makeText(getActivity(), "Create your UNLIMITED SESSION !", Toast.LENGTH_SHORT).show();
					}
				});
				dialogo.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo, int id) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.draneno.geniussublimemessages"));
						startActivity(browserIntent);
						Toast.makeText(getActivity(), "Yes - Your Wish Is My Command!", Toast.LENGTH_SHORT).show();
					}
				});
				dialogo.show();

			} else {
				count = count + 1;

			}

			}


	};

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

        mView = inflater.inflate(R.layout.activity_main1, container, false);

		linescount1 = (TextView)mView.findViewById(R.id.linescount1);
		btnCargar = (Button)mView.findViewById(R.id.btnCargar);
		btnGuardar = (Button)mView.findViewById(R.id.btnGuardar);
		button7 = (Button)mView.findViewById(R.id.button7);
		btstop = (Button)mView.findViewById(R.id.btstop);
		textBox = (EditText)mView.findViewById(R.id.txtText1);
		editText7 = (EditText)mView.findViewById(R.id.editText7);
		Interval = (EditText)mView.findViewById(R.id.Interval);
		seekBar = (SeekBar)mView.findViewById(R.id.seekBar);
		// This player serves the end-of-session sound in Timer_Tick2, and onDestroyView releases
		// it.
		mp = MediaPlayer.create(getActivity(), R.raw.magiclamp);
		checkBox = (CheckBox)mView.findViewById(R.id.checkBox);
		checkBox2 = (CheckBox)mView.findViewById(R.id.checkBox2);

		btnGuardar.setOnClickListener(this);
		btnCargar.setOnClickListener(this);
		button7.setOnClickListener(this);
		btstop.setOnClickListener(this);

		// Pitch, rate and language are set later in onInit, once the engine reports its status to
		// this fragment.
		engine = new TextToSpeech(getActivity(), this);
		// Before the first layout pass the text box has no Layout and getLineCount returns 0, so
		// this shows "Total Lines: 0".
		int lineCount = textBox.getLineCount();
		linescount1.setText("Total Lines: " + Integer.toString(lineCount));

		AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
		dialogo.setTitle("Attention - Test Version");
		dialogo.setMessage("Just 10 minutes and 5 messages Allowed - Pro Version you can Create your UNLIMITED SESSION !! ");
		dialogo.setNeutralButton("OK", null);
		dialogo.show();

		return mView;
		
	}

	/**
	 * Ends a running session, so that no tick reaches the fragment once it has left its activity,
	 * and frees the speech engine and the player that onCreateView made.
	 */
	@Override
	public void onDestroyView() {
		if (myTimer != null) {
			myTimer.cancel();
		}
		if (myTimer2 != null) {
			myTimer2.cancel();
		}
		engine.shutdown();
		mp.release();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

					switch(v.getId()){
			case R.id.btnGuardar :

						String text = textBox.getText().toString();
						// The multiline regex drops each line that holds only spaces or tabs,
						// together with its line break: "a\n \t\nb" becomes "a\nb".
						String newLine = text.replaceAll("(?m)^[ \t]*\r?\n", "");
						textBox.setText(newLine);

						try {
							FileOutputStream fos = getActivity().openFileOutput("textFile.txt", FragmentActivity.MODE_PRIVATE);
							OutputStreamWriter osw = new OutputStreamWriter(fos);
							osw.write(newLine);
							osw.flush();
							osw.close();
							Toast.makeText(getActivity(), "SAVE", Toast.LENGTH_SHORT).show();
							// The box is cleared only after a successful write; on IOException the
							// stripped text stays in it.
							textBox.setText("");

						} catch (IOException e) {
							e.printStackTrace();
						}
				break;

			case R.id.btnCargar :
				try{
					// A missing file throws FileNotFoundException, which is an IOException, so
					// Reload before any Save only prints the trace.
					FileInputStream fis = getActivity().openFileInput("textFile.txt");
					InputStreamReader isr = new InputStreamReader(fis);
					char[] inputBuffer = new char[READ_BLOCK_SIZE];
					String s = "";
					int charRead;

					// read returns -1 at end of stream, which ends the loop; each block of up to
					// 100 chars is appended to s.
					while ((charRead = isr.read(inputBuffer)) > 0) {
						String readString = String.copyValueOf(inputBuffer, 0, charRead);
						s += readString;
						inputBuffer = new char[READ_BLOCK_SIZE];
					}
					textBox.setText(s);
					int lineCount = textBox.getLineCount();
					linescount1.setText("Total Lines: " + Integer.toString(lineCount));
					Toast.makeText(getActivity(), "RELOAD", Toast.LENGTH_SHORT).show();
					isr.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case R.id.button7:
				count = 0;
				String text2 = textBox.getText().toString();
				String newLine2 = text2.replaceAll("(?m)^[ \t]*\r?\n", "");
				textBox.setText(newLine2);
				int lineCount = textBox.getLineCount();
				linescount1.setText("Total Lines: " + Integer.toString(lineCount));
				// Interval is in milliseconds, because Long.parseLong passes it straight to
				// schedule as the period: "5000" posts Timer_Tick every 5 seconds, the first time
				// at once.
				String time = Interval.getText().toString();
				int timerPeriod = 600000;
				// Empty or non-numeric Interval text throws NumberFormatException here, and
				// Timer.schedule refuses a period below 1 ms: either starts no session. The result
				// is not kept; Long.parseLong below supplies the period.
				try {
					if (Integer.parseInt(time) < 1) {
						throw new NumberFormatException(time);
					}
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "Interval - Invalid", Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(getActivity(), "Start - Test Version", Toast.LENGTH_SHORT).show();

				// A cancelled Timer cannot be scheduled again, so each Start ends the running
				// session, if any, and creates new Timer objects.
				if (myTimer != null) {
					myTimer.cancel();
				}
				if (myTimer2 != null) {
					myTimer2.cancel();
				}
				this.myTimer = new Timer();
				myTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						TimerMethod();
					}

				}, 0, Long.parseLong(time));

				myTimer2 = new Timer();
				myTimer2.schedule(new TimerTask() {
					@Override
					public void run() {
						TimerMethod2();
					}

				}, 0, timerPeriod);

				// The checkbox is read once at Start for this dialog, while Timer_Tick reads both
				// checkboxes again on every tick, so they can be changed during a session.
				if (checkBox2.isChecked() == true) {
					AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
					dialogo.setTitle("Attention - Test Version");
					dialogo.setMessage("If the app does not talk to you, or speak in another language you will need to install a TTS Engine in your Language - Text To Speech download from Google PlayStore. Ask for help? \"Caso o app não fale com você, ou fale em outro idioma será necessário instalar um TTS Engine em seu Idioma - Texto Para Voz faça o download em google PlayStore. Pedir ajuda?");
					dialogo.setPositiveButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogo, int id) {
							Toast.makeText(getActivity(), "Ok!", Toast.LENGTH_SHORT).show();
						}
					});
					dialogo.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogo, int id) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=google%20tts&c=apps&hl=pt_BR"));

							startActivity(browserIntent);
							Toast.makeText(getActivity(), "Yes - Your Wish Is My Command!", Toast.LENGTH_SHORT).show();
						}

					});
					dialogo.show();
				}
				break;

				case R.id.btstop :
					count = 0;
					if (myTimer != null) {
						myTimer.cancel();
					}
					if (myTimer2 != null) {
						myTimer2.cancel();
					}
					// engine.stop silences the line being spoken, but a toast already shown runs
					// out.
					engine.stop();

					Toast.makeText(getActivity(), "Stop", Toast.LENGTH_SHORT).show();
					break;


			}

		// Any edit of Interval ends the session. The new value only takes effect after Start is
		// pressed again. Each click replaces the watcher of the click before.
		Interval.removeTextChangedListener(intervalWatcher);
		intervalWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (myTimer != null) {
					myTimer.cancel();
				}
				if (myTimer2 != null) {
					myTimer2.cancel();
				}
				engine.stop();
				count = 0;
				Toast.makeText(getActivity(), "Interval - Press Start", Toast.LENGTH_SHORT).show();

			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			};
		};
		// The watcher is installed only by a click, so edits to Interval before the first button
		// press stop nothing.
		Interval.addTextChangedListener(intervalWatcher);

		// Each click installs a fresh listener in place of the old one, so the seek bar does
		// nothing until some button has been pressed.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			int progress = 1;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
				progress = progresValue;
				Toast.makeText(getActivity(), "Changing seekbar's progress", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Toast.makeText(getActivity(), "Started tracking seekbar", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//change speech rate
				float speechRate = seekBar.getProgress();
				// The rate is the raw progress value: progress 2 gives 2.0, twice the 1.0 set in
				// onInit.
				engine.setSpeechRate(speechRate);
			}
		});



	}

	private void TimerMethod()
	{
		//This method is called directly by the timer
		//and runs in the same thread as the timer.

		//We call the method that will work with the UI
		//through the runOnUiThread method.
		getActivity().runOnUiThread(Timer_Tick);
	}

	private void TimerMethod2()
	{
		// The same hand-off applies here, so count is read and written only on the UI thread, just
		// as in the clicks and the watcher.
		getActivity().runOnUiThread(Timer_Tick2);
	}

	/**
	 * Speaks the line currently picked into editText7 and drops any speech still queued.
	 */
	public void speakText(View view) {


		String textContents = editText7.getText().toString();
		engine.speak(textContents, TextToSpeech.QUEUE_FLUSH, null);
	}

    @Override
    public void onInit(int status) {
        // On failure nothing is set here and nothing is retried, so the engine keeps its defaults.
        if (status == TextToSpeech.SUCCESS) {
			engine.setLanguage(Locale.getDefault());
			engine.setPitch(1.0f);
			engine.setSpeechRate(1.0f);
        }

    }

}
