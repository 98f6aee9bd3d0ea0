/*
 * Signs a staff member in against the server's "login" endpoint and stores the session in the
 * private "CHOICE_POS" preferences. onCreate routes first-time users to the intro and
 * already-logged-in users straight to MainActivity. Otherwise a button click validates both fields
 * and calls kasirLogin. kasirLogin sends the phone number and password as a form POST. On a 200
 * status it saves the token, shop and employee data, then opens MainActivity. The "logged" flag
 * written here is what later launches skip the form on.
 */
package com.cyrarix.choicepos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrarix.choicepos.helper.GlobalHelper;
import com.cyrarix.choicepos.helper.MainURL;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    boolean isLogin = false;
    LinearLayout buttonLogin;
    EditText editNomorHp, editPassword;


    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * pDialog is a non-cancelable progress dialog. It is shown for the whole kasirLogin request
     * and dismissed in both the success and error callbacks, so the user cannot interact until the
     * server answers.
     */
    SweetAlertDialog pDialog, sDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        pDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Mohon Tunggu");
        pDialog.setCancelable(false);
        sp = getSharedPreferences("CHOICE_POS", Context.MODE_PRIVATE);
        editNomorHp = findViewById(R.id.edit_nomor_hp);
        editPassword = findViewById(R.id.edit_password);

        // A missing "firsttime" key counts as true, so a fresh install always shows the intro.
        // This activity is not finished here, so it stays beneath the intro and is shown again
        // once the intro closes.
        if(sp.getBoolean("firsttime", true)){
            Intent intent = new Intent(LoginActivity.this, MyCustomAppIntro.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // If both flags are set, both activities are started. Only this branch calls finish, so a
        // logged-in user never returns to the login form with Back.
        if(sp.getBoolean("logged", false)){
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
        buttonLogin = findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag starts at 1 and either empty field drops it to 0. Both checks always
                // run, so both error hints can appear from one click. Only an exact empty string
                // fails; whitespace-only input passes and is sent to the server.
                int isActive = 1;

                if (editNomorHp.getText().toString().equals("")) {
                    editNomorHp.setError("Nomor Hp Tidak Boleh Kosong");
                    isActive = 0;
                }
                if (editPassword.getText().toString().equals("")) {
                    editPassword.setError("Password Tidak Boleh Kosong");
                    isActive = 0;
                }
                if (isActive != 0) {
                    kasirLogin();
                } else {
                    TastyToast.makeText(getApplicationContext(),
                            "Pastikan Semua Inputan Telah Sesuai", Toast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });
    }
    /**
     * Posts the same credentials to the same endpoint but reads a "dataPemilik" array. It stores
     * shop data under different keys than kasirLogin (for example "idToko" rather than "id_toko").
     * Parse failures are only printed.
     */
    public void userLogin(){
        RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);
        // Each call builds its own queue. Stopping it once its single request finishes lets its
        // dispatcher threads end instead of lingering per login attempt.
        queue.addRequestFinishedListener(done -> queue.stop());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainURL.main_url+"login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArrayToko = jsonObject.getJSONArray("dataToko");
                            JSONArray jsonArrayPegawai = jsonObject.getJSONArray("dataPemilik");
                            JSONObject objectToko = jsonArrayToko.getJSONObject(0);
                            JSONObject objectUser = jsonArrayPegawai.getJSONObject(0);
                            GlobalHelper.appToken = "api-cnot "+jsonObject.getString("token");

                            editor = sp.edit();
                            editor.putString("token", jsonObject.getString("token"));
                            editor.putBoolean("logged", true);
                            editor.putInt("idToko", objectToko.getInt("id"));
                            editor.putString("nama_toko", objectToko.getString("nama_toko"));
                            editor.putString("alamat_toko", objectToko.getString("alamat"));
                            editor.putString("logo", objectToko.getString("logo_toko"));
                            editor.putString("nama_pemilik", objectUser.getString("email"));
                            editor.apply();

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nohp", editNomorHp.getText().toString());
                params.put("password", editPassword.getText().toString());
                return params;
            }
        };
        queue.add(stringRequest);
    }
    public void kasirLogin(){
        pDialog.show();
        RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);
        // Same one-shot queue pattern as in userLogin: the queue is stopped after its only request
        // completes, whether it succeeded or failed.
        queue.addRequestFinishedListener(done -> queue.stop());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainURL.main_url+"login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is dismissed before parsing, so it closes even when the
                            // JSON below throws.
                            pDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            // A body without "status_code" falls through silently: the dialog
                            // closes but no toast or navigation happens.
                            if(jsonObject.has("status_code")){
                                if(jsonObject.getInt("status_code") == 200){
                                    // Only element 0 of each array is used. An empty or missing
                                    // array throws JSONException, which is caught below and shown
                                    // as the generic error toast.
                                    JSONArray jsonArrayToko = jsonObject.getJSONArray("dataToko");
                                    JSONArray jsonArrayPegawai = jsonObject.getJSONArray("dataPegawai");
                                    JSONObject objectToko = jsonArrayToko.getJSONObject(0);
                                    JSONObject objectPegawai = jsonArrayPegawai.getJSONObject(0);
                                    String kategoriPegawai = objectPegawai.getString("kategori_pegawai");
                                    // The raw token is kept in preferences. The in-memory
                                    // GlobalHelper copy carries a fixed prefix joined by a space.
                                    GlobalHelper.appToken = "api-cnot "+jsonObject.getString("token");

                                    editor = sp.edit();
                                    editor.putString("token", jsonObject.getString("token"));
                                    editor.putBoolean("logged", true);
                                    editor.putInt("id_toko", objectToko.getInt("id"));
                                    editor.putString("nama_toko", objectToko.getString("nama_toko"));
                                    editor.putString("alamat_toko", objectToko.getString("alamat"));
                                    editor.putString("logo_toko", objectToko.getString("logo_toko"));
                                    // Category and level are stored lowercased, e.g. a server
                                    // value "ABC" is saved as "abc". Callers comparing these keys
                                    // must use lowercase strings.
                                    editor.putString("kategori_usaha", objectToko.getString("kategori_usaha").toLowerCase());
                                    editor.putString("nama_pegawai", objectPegawai.getString("nama"));
                                    editor.putString("email_pegawai", objectPegawai.getString("email"));
                                    editor.putString("id_pegawai", objectPegawai.getString("id"));
                                    editor.putString("id_kategori_pegawai", objectPegawai.getString("id_kategori_pegawai"));
                                    editor.putString("level", kategoriPegawai.toLowerCase());
                                    // commit writes synchronously and returns only after the
                                    // values reach disk, so the data is persisted before
                                    // MainActivity is launched on the next line.
                                    editor.commit();

                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in
                                    // the task and removes activities above it, rather than
                                    // stacking a second copy.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);

                                }else{
                                    // Any status other than 200 shows the server's "message". If
                                    // that key is missing, getString throws and the catch shows
                                    // the generic toast instead.
                                    TastyToast.makeText(getApplicationContext(),
                                            jsonObject.getString("message"), Toast.LENGTH_LONG, TastyToast.ERROR);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TastyToast.makeText(getApplicationContext(),
                                    "Terjadi Kesalahan, Silahkan Coba Lagi", Toast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error codes land here. The dialog must be
                // dismissed explicitly because it is not cancelable.
                pDialog.dismiss();
                TastyToast.makeText(getApplicationContext(),
                        "Terjadi Kesalahan, Silahkan Coba Lagi", Toast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nohp", editNomorHp.getText().toString());
                params.put("password", editPassword.getText().toString());
                return params;
            }
        };
        queue.add(stringRequest);
    }
}
