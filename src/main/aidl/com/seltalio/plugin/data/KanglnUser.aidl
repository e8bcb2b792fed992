// The host's binder "kangln": the signed-in doctor as JSON.
package com.seltalio.plugin.data;

interface KanglnUser {
    String getUser();
}
