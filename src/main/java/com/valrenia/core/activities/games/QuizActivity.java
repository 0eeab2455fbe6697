/*
 * Runs a quiz as a chain of three fragments in one container, advanced by local broadcasts: a
 * countdown first, then the questions, then a winning page. onCreate shows the countdown and
 * listens for its end. That receiver swaps in the questions and only then registers the completion
 * receiver, which passes the score figures to the winning fragment. Both receivers are
 * unregistered in onDestroy. Back leaves for the nav drawer screen rather than stepping back
 * through the quiz.
 */
package com.valrenia.core.activities.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.quiz.QuizQuestionsUIFragment;
import com.valrenia.core.modules.quiz.QuizTimerUIFragment;
import com.valrenia.core.modules.quiz.QuizWinningUIFragment;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

public class QuizActivity extends ValreniaActivity{

	private BroadcastReceiver timerReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.d("TSACTIVITY", "COuntdown TImer is up. Loading Quiz Now");
			// runOnUiThread runs the fragment transaction on the main thread, directly if the
			// broadcast already arrived there.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					//Load Quiz QUestions!
					getSupportFragmentManager().beginTransaction().replace(R.id.quiz_fragments, new QuizQuestionsUIFragment()).commit();
					// Registering here, after the questions are shown, means a completion
					// broadcast is handled only once the countdown has finished.
					LocalBroadcastHandler.register(quizCompletedReceiver, LocalBroadcastHandler.QUIZ_QUESTIONS_ARE_COMPLETED);
				}
			});
		}
	};

	private BroadcastReceiver quizCompletedReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.d("TSACTIVITY", "Quiz is completed. Loading Winning Page");
			arg1.getExtras();
			// The counts arrive as string extras, and parseInt below throws NumberFormatException
			// if either is missing or not a number; "3" and "10" become the ints 3 and 10 in the
			// winning fragment's arguments.
			final String currentQuestion = arg1.getStringExtra("currentQuestion");
			final String totalQuestions = arg1.getStringExtra("totalQuestions");
			final String quizId = arg1.getStringExtra("quizId");
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ValreniaFragment quizWinningFrag = new QuizWinningUIFragment();
					Bundle b1 = new Bundle();
					b1.putInt("currentQuestion", Integer.parseInt(currentQuestion));
					b1.putInt("totalQuestions", Integer.parseInt(totalQuestions));
					b1.putString("quizId", quizId);
					quizWinningFrag.setArguments(b1);
					getSupportFragmentManager().beginTransaction().replace(R.id.quiz_fragments, quizWinningFrag).commit();
				}
			});
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);

        // replace removes whatever is already in quiz_fragments, so the container holds one quiz
        // fragment at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.quiz_fragments, new QuizTimerUIFragment()).commit();
		LocalBroadcastHandler.register(timerReceiver, LocalBroadcastHandler.QUIZ_COUNTDOWN_IS_COMPLETED);
	}
	
	@Override
	public void onBackPressed() {
		// Calls onReady on every ValreniaFragment before leaving. Back always opens the nav drawer
		// instead of returning to the previous screen.
		for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
			Fragment fragment = getSupportFragmentManager().getFragments().get(i);
			if (fragment instanceof ValreniaFragment) {
				((ValreniaFragment) fragment).onReady();
			}
		}
		startActivity(new Intent(QuizActivity.this, NavDrawerActivity.class));
		this.finish();	
	}
	
	@Override
	public void onDestroy() {
		// Unregisters both receivers so that no broadcast reaches this activity after it is
		// destroyed.
		LocalBroadcastHandler.unregister(quizCompletedReceiver);
		LocalBroadcastHandler.unregister(timerReceiver);
		super.onDestroy();
		this.finish();
	}

	@Override
	public AppState.View getDefaultView() {
		return AppState.View.QUIZ_MAIN;
	}

	@Override
	public ContentNode getContentNode() {
		return new ContentNode(FeatureId.QUIZ);
	}

	@Override
	public Boolean isAnalyticsEnabled() {
		return true;
	}

	@Override
	public Context provideContext() {
		return this;
	}
}
