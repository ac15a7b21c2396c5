package com.obvomex.ObvoMex;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** FileProvider keeps each authority's roots in a static cache that outlives a test's directories: cleared around each test. */
public class FreshFileProvider extends ExternalResource {
    @Override
    protected void before() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Override
    protected void after() {
        before();
    }
}
