// Stand-in for Plaid Link's OpenPlaidLink activity-result contract (the Link SDK is not served
// here). Plaid can't be reached, so opening Link never starts a screen: it ends at once with an
// exit that links no account.
package com.plaid.link;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.plaid.link.configuration.LinkTokenConfiguration;
import com.plaid.link.result.LinkError;
import com.plaid.link.result.LinkExit;
import com.plaid.link.result.LinkResult;

public class OpenPlaidLink extends ActivityResultContract<LinkTokenConfiguration, LinkResult> {

    @Override
    public Intent createIntent(Context context, LinkTokenConfiguration input) {
        return new Intent("com.plaid.link.OPEN");
    }

    @Override
    public SynchronousResult<LinkResult> getSynchronousResult(Context context, LinkTokenConfiguration input) {
        return new SynchronousResult<>(exit());
    }

    @Override
    public LinkResult parseResult(int resultCode, Intent intent) {
        return exit();
    }

    private static LinkResult exit() {
        return new LinkExit(new LinkError("Plaid Link is not available", "Instant bank verification is not available."));
    }
}
