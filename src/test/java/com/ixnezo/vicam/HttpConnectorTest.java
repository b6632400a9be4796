/*
 * Checks how HttpConnector handles a 401 response. When the server drops the access token, one
 * refresh yields a new token, the game upload is repeated and succeeds with 201 under the
 * trainer's login. When refresh tokens are gone too, the event upload returns the 401 with an
 * invalid-token body and stores nothing.
 */
package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import auth.TokenManager;
import base.tv.q2e.Result;
import connector.HttpConnector;

public class HttpConnectorTest extends AppHarness {

    private String accessToken() {
        return TokenManager.loadActualToken(app).getAccessToken();
    }

    @Test
    public void a401RefreshesTheTokenOnceAndRepeatsTheRequest() {
        assertNotNull(HttpConnector.login(TRAINER, TRAINER_PASSWORD, app));
        String old = accessToken();
        // Makes the server reject the current access token while its refresh token stays valid.
        server.tokens.remove(old);
        Result result = HttpConnector.uploadGame("{}", app);
        assertEquals(201, result.getCode());
        assertEquals(1, server.games.size());
        assertEquals(TRAINER, server.gameOwners.get(1L));
        assertNotEquals(old, accessToken());
        assertEquals(TRAINER, server.tokens.get(accessToken()));

        // With no refresh token accepted either, the refresh fails and the original 401 is
        // returned.
        server.tokens.clear();
        server.refreshTokens.clear();
        result = HttpConnector.uploadEvent("{}", app);
        assertEquals(401, result.getCode());
        assertTrue(result.getValue(), result.getValue().contains("invalid-token"));
        assertTrue(server.events.isEmpty());
    }
}
