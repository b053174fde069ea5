/*
 * Lets the user pick one of eight fixed questions from a popup list and type an answer. Both are
 * saved under "question" and "answer" in the shared "AppLockPrefName" preferences, where the
 * pattern screen's forgot-password flow reads them. An existing pair is loaded into the fields on
 * start. The static finishedNormally flag, set by back, up and a successful save, tells onStop
 * whether the screen was left on purpose. If it was not, the screen finishes itself.
 */
package tools.applockpro.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import tools.applockpro.R;

public class SecurityQuestion extends Activity {
    LinearLayout pinTypeLayout;

    TextView selectedQuestionView ;
    EditText answerInput ;
    String   selectedQuestion ;
    String   savedQuestion,savedAnswer ;
    ArrayList<QuestionItem> questions ;
    QuestionAdapter questionAdapter ;
    SharedPreferences prefs ;
    Tracker tracker;
    /**
     * Read from the "isreset" extra and false when absent. When it is true, saving just closes the
     * screen instead of continuing to MainActivity.
     */
    boolean isReset ;
    /**
     * Static and shared by instances. onStop clears it after each check, so it has to be set again
     * before every intended exit.
     */
    public static boolean finishedNormally = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_question);


        getActionBar().setDisplayHomeAsUpEnabled(true) ;
        getActionBar().setTitle("Secutiry Question");

        prefs = getSharedPreferences("AppLockPrefName", Context.MODE_PRIVATE);

        finishedNormally =  false;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            isReset = bundle.getBoolean("isreset",false);

        }
        pinTypeLayout =(LinearLayout) findViewById(R.id.pinType) ;
        selectedQuestionView =(TextView) findViewById(R.id.txtSelectQuestion) ;

        answerInput =(EditText) findViewById(R.id.txtanswer) ;
        questionAdapter = new QuestionAdapter(getApplicationContext()) ;
        loadQuestions();
        savedQuestion  = prefs.getString("question", "") ;
         savedAnswer    = prefs.getString("answer", "") ;
        // Without a saved question, selectedQuestion stays null, and the done action refuses to
        // save until a question is picked.
        if(!TextUtils.isEmpty(savedQuestion)) {
            selectedQuestionView.setText(savedQuestion);
            answerInput.setText(savedAnswer);
            answerInput.setSelection(answerInput.getText().length());
            selectedQuestion = savedQuestion ;
        }
        pinTypeLayout.setOnClickListener(openQuestionListener);
    }



    /**
     * The adapter copies the list, so items later added to questions would not show in the popup
     * unless setQuestions were called again.
     */
    public void loadQuestions() {
        questions = new ArrayList<>() ;
        questions.add(new QuestionItem("What is my lucky number?")) ;
        questions.add(new QuestionItem("What is my favourite movie?")) ;
        questions.add(new QuestionItem("What is my favourite food?")) ;
        questions.add(new QuestionItem("What is my favourite teacher’s name?")) ;
        questions.add(new QuestionItem("What is my favourite color?")) ;
        questions.add(new QuestionItem("What is my favourite profession?")) ;
        questions.add(new QuestionItem("What is my favourite game?")) ;
        questions.add(new QuestionItem("What is the last 4 number of my ID card?")) ;
        questionAdapter.setQuestions(questions) ;
    }

    /**
     * Builds a new dialog each time it is opened, which reuses the shared adapter. Picking an item
     * updates both the label and selectedQuestion and then dismisses the dialog.
     */
    public void showQuestionDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);

        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_question);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        ListView listView = (ListView) window.findViewById(R.id.lvQuestion);

        listView.setAdapter(questionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                selectedQuestionView.setText(questions.get(pos).text);
                selectedQuestion = questions.get(pos).text ;
                // Choosing a question other than the saved one, ignoring case, clears the answer.
                // Choosing the saved one puts the saved answer back. With nothing saved,
                // savedQuestion is "" and never matches, so the answer is always cleared.
                if(!savedQuestion.equalsIgnoreCase(questions.get(pos).text)){
                    answerInput.setText("");
                }else{
                    answerInput.setText(savedAnswer);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // After show(), the dialog window's current attributes are copied and both dimensions are
        // set to wrap content, so the dialog is sized to its list.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    View.OnClickListener openQuestionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showQuestionDialog();
        }
    };
    @Override
    public void onBackPressed() {
        // Marking the exit as intended keeps onStop from also setting RESULT_OK.
        finishedNormally = true ;
        super.onBackPressed() ;

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.correct_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returned to the framework. It becomes false when validation fails, and for other items
        // it takes the superclass's result.
        boolean isdone = true ;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishedNormally = true ;
                finish();
                break;
            case R.id.done:
                 String answer = answerInput.getText().toString().trim();
                // The question is checked before the answer. With both missing, only the question
                // toast appears.
                if(TextUtils.isEmpty(selectedQuestion)) {
                    Toast.makeText(SecurityQuestion.this,"Please enter security question.", Toast.LENGTH_LONG).show();
                    isdone = false ;
                }
                else if(TextUtils.isEmpty(answer)) {
                    Toast.makeText(SecurityQuestion.this,"Please enter security answer.", Toast.LENGTH_LONG).show();
                    isdone = false ;
                }
                else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("question", selectedQuestion);
                    editor.putString("answer", answer);
                    editor.apply();
                    finishedNormally = true ;
                    // Opened from the pattern screen's first unlock, the isreset extra is absent,
                    // so saving continues to MainActivity.
                    if(!isReset)
                    startActivity(new Intent(SecurityQuestion.this,MainActivity.class));
                    finish();
                }
                break;
            default:
                isdone = super.onOptionsItemSelected(item);
                break;
        }
        return isdone;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Obtain the shared Tracker instance.
         AnalyticsApplication application = (AnalyticsApplication) getApplication();
         tracker = application.getTracker();

        tracker.setScreenName("Security Question");

        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping without an intended exit, for example when another app comes to the front, ends
        // the screen with RESULT_OK. The flag is then cleared either way.
        if(!finishedNormally) {
            setResult(RESULT_OK);
            finish();
        }
        finishedNormally = false ;
    }


    public class QuestionAdapter extends BaseAdapter {
        private LayoutInflater inflater ;
        /**
         * The adapter keeps its own list. setQuestions clears it and copies the given items in,
         * and then refreshes the list view.
         */
        private  ArrayList<QuestionItem> questions = new ArrayList<QuestionItem>() ;

        public QuestionAdapter(Context context){
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public QuestionItem getQuestion(int i) {
            return questions.get(i) ;
        }
        public void setQuestions(ArrayList<QuestionItem> questions){
            try {
                this.questions.clear();
                this.questions.addAll(questions);

            }catch (Exception e){

            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return questions.size() ;
        }

        @Override
        public Object getItem(int i) {
            return getQuestion(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i ;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder ;
            // A recycled row keeps its ViewHolder in its tag, so only new rows are inflated and
            // looked up. Either way, the text is then set for position i.
            if(view == null){
                holder = new ViewHolder() ;
                view = inflater.inflate(R.layout.raw_question,null) ;
                holder.questionText = (TextView)view.findViewById(R.id.txtquestion);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag() ;
            }
            try {
                QuestionItem item = questions.get(i);
                holder.questionText.setText(item.text);
            }catch (Exception e){

            }

            return view;
        }

        public class ViewHolder{

            TextView questionText ;
        }

    }


    public class QuestionItem {
        public String text ;

        public QuestionItem(String text) {
            this.text = text ;
        }
    }

}
