// Stand-in for authlib's GameProfile (authlib is served by no registry reached here).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
