package site.pririlor.treino;

import android.app.PictureInPictureParams;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    private volatile boolean pipAtivo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages reach Ponte as window.MTNativo.
        getBridge().getWebView().addJavascriptInterface(new Ponte(), "MTNativo");
    }

    class Ponte {
        @JavascriptInterface
        public void pip(final boolean ativo) {
            pipAtivo = ativo;
            // JavascriptInterface methods run on a WebView background thread, so the params are
            // applied on the UI thread. This is why pipAtivo is volatile.
            runOnUiThread(() -> atualizarPip());
        }
    }

    private PictureInPictureParams parametros() {
        PictureInPictureParams.Builder b = new PictureInPictureParams.Builder()
            .setAspectRatio(new Rational(1, 1));
        // Auto-enter exists only from API 31. Older versions rely on onUserLeaveHint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Só entra no PiP automaticamente se o JS ativou a flag.
            b.setAutoEnterEnabled(pipAtivo);
            b.setSeamlessResizeEnabled(false);
        }
        return b.build();
    }

    private void atualizarPip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try { setPictureInPictureParams(parametros()); } catch (Exception ignored) {}
        }
    }

    // Android < 12: ao sair do app com o PiP ativo, entra no PiP explicitamente.
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (pipAtivo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try { enterPictureInPictureMode(parametros()); } catch (Exception ignored) {}
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean inPip, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPip, newConfig);
        try {
            WebView wv = getBridge().getWebView();
            // inPip concatenates as true or false. The call runs only when the page defined
            // window.mtPip.
            wv.evaluateJavascript("window.mtPip&&window.mtPip(" + inPip + ")", null);
            if (!inPip) {
                // Saiu do PiP: desfaz todo o zoom, volta à escala inicial e refaz o layout.
                wv.postDelayed(() -> {
                    // zoomBy clamps to the minimum zoom, so one call zooms fully out.
                    wv.zoomBy(0.02f);
                    wv.setInitialScale(0);
                    wv.requestLayout();
                }, 300);
            }
        } catch (Exception ignored) {}
    }
}
