package com.raltavex.okhttputil;

public final class R {
}
