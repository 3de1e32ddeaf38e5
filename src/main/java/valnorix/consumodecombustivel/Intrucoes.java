/*
 * Shows a two-page tutorial image that proximo flips between; both the back button and voltar
 * close the screen.
 */
package valnorix.consumodecombustivel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Intrucoes extends AppCompatActivity {

    int currentPage = 0;
    ImageView slideImage;

    @Override
    public void onBackPressed() {
        finish();
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intrucoes);
        slideImage = findViewById(R.id.imagem_tutorial);

        currentPage=1;

    }

    /**
     * Toggles currentPage between 1 and 2 and shows the matching image; any other value leaves the
     * page unchanged and shows page one.
     */
    public void proximo(View view) {
  if(currentPage==1){
      currentPage= 2;

  }
       else if(currentPage==2){
      currentPage=1;

  }
        slideImage.setImageResource(currentPage == 2 ? R.drawable.tutorial_page2 : R.drawable.tutorial_page1);
    }


    public void voltar(View view) {
        finish();
    }
}
