/*
 * Checks how the app reads its remote flags and registers its messaging token, against the local
 * server that TestSupport.startServer serves from a temporary folder. The first test reads the
 * flags from conf.json. It then stops the server and expects the button flag to drop to "false"
 * once a new ConfManager fetches again. The second test stores a token, sends the token-refresh
 * intent to IDService and expects the server to have appended that token to tokens.txt.
 */
package com.quavenex.freemusic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.provider.FirebaseInitProvider;
import com.quavenex.freemusic.Firebase.IDService;
import com.quavenex.freemusic.yardimcilar.ConfManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * A fresh folder per test, deleted afterwards, holds conf.json and the tokens.txt the server
     * writes, so neither test sees the other's files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void confManagerKeepsTheServersFlagsAndFalseWithoutServer() throws Exception {
        // startServer returns only once ConfManager reports both values, so these asserts read
        // values already fetched.
        HttpServer server = TestSupport.startServer(temp.getRoot(), "false", "true");
        assertEquals("false", ConfManager.isAds());
        assertEquals("true", ConfManager.isButton());
        // A delay of 0 closes the port at once, so the next fetch finds no server.
        server.stop(0);

        new ConfManager();
        // The button flag goes from "true" to "false" only after the second fetch has failed, so
        // await retries for up to five seconds (250 rounds of 20 ms).
        TestSupport.await(() -> "false".equals(ConfManager.isButton()));
        assertEquals("false", ConfManager.isAds());
    }

    @Test
    public void refreshedTokenIsRegisteredAtTheServer() throws Exception {
        HttpServer server = TestSupport.startServer(temp.getRoot(), "false", "false");
        // The host's part: FirebaseApp starts from its provider, and Google's server has issued a token.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.quavenex.freemusic.firebaseinitprovider");
        // commit() writes synchronously, so the token entry is stored before the service starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|000000000000|*", "{\"token\":\"token-1\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();

        // The stub base service calls onTokenRefresh only for this action; 0 and 1 are the flags
        // and the start id.
        Robolectric.buildService(IDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        File tokens = new File(temp.getRoot(), "tokens.txt");
        // The file exists only after the server's /token handler has appended a posted body, so
        // this waits for the post itself.
        TestSupport.await(tokens::exists);
        // The handler writes each token followed by a newline, so the first line is the first
        // token posted.
        assertEquals("token-1", Files.readAllLines(tokens.toPath()).get(0));
        server.stop(0);
    }
}
