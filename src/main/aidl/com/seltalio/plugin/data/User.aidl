// The host's binder "userpersonal": the host's user as JSON.
package com.seltalio.plugin.data;

interface User {
    String getUser();
}
