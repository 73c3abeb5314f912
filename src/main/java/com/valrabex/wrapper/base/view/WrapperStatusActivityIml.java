/*
 * Adds a status layer (loading, load error, no network, content) on top of the MVP activity.
 * addContentView wraps the content view in a StatusManager, initView switches it to loading, and
 * onError routes failures by result code to an error screen or an optional hook. showContentView
 * hides the layer only when the presenter has no requests left. Each retry button goes back to
 * loading and calls loadData again.
 */
package com.valrabex.wrapper.base.view;

import app.base.fragment.DataPresenter;
import app.net.request.ApiResult;
import app.framework.core.status.StatusManager;
import app.framework.core.status.OnStatusViewListener;
import app.framework.core.status.StatusConfig;
import app.framework.base.status.StatusView;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valrabex.wrapper.R;
import com.valrabex.wrapper.core.model.BaseVo;

import me.winds.widget.usage.TitleView;

public abstract class WrapperStatusActivityIml< P extends DataPresenter > extends WrapperMvpActivity< P > {
    public StatusManager statusManager;
    /**
     * Must be changed before addContentView runs; once that has happened with it false,
     * statusManager stays null and every status call does nothing.
     */
    public boolean statusEnabled = true;

    public boolean isStatusEnabled() {
        return statusEnabled;
    }

    public void setStatusEnabled( boolean statusEnable ) {
        this.statusEnabled = statusEnable;
    }

    public void attachStatusView( StatusView s, StatusConfig config ) {
        if ( statusManager != null ) {
            statusManager.addStatusView( s, config );
        }
    }

    /**
     * The base error handling always runs first; the status routing only runs when the status
     * layer is enabled.
     */
    @Override
    public void onError( ApiResult result ) {
        super.onError( result );
        if ( statusEnabled ) {
            handleError( result );
        }
    }

    public void handleError( ApiResult data ) {
        dispatchError( data );
    }

    public void dispatchError( ApiResult data ) {
        // CODE_REQUEST_FAILED may show the load error screen, timeout and no-network codes go to
        // the no-network handling, and any other code is treated like a success that may hide the
        // layer.
        switch ( data.getCode() ) {
            case ApiResult.CODE_REQUEST_FAILED:
                showLoadingState( data );
                break;
            case ApiResult.CODE_TIMEOUT:
            case ApiResult.CODE_NO_NETWORK:
                this.handleNoNetwork( data );
                break;
            default:
                handleRequestSuccess( data );
        }
    }

    public void handleNoNetwork( ApiResult data ) {
        // The no-network screen replaces only the initial loading state; a failure after content
        // has been shown goes to the onStatusError hook instead.
        if ( statusManager != null && statusManager.getCurrentStatus().equals( "loading" ) ) {
            showNoNetwork();
        } else {
            onStatusError( data );
        }
    }

    public void onStatusError( ApiResult data ) {
    }

    public void handleRequestSuccess( ApiResult data ) {
        // Leaves an error screen in place, so an unrelated result cannot hide a no_network or
        // load_error view the user still has to retry.
        if ( statusManager != null && !statusManager.getCurrentStatus().equals( "no_network" ) && !statusManager.getCurrentStatus().equals( "load_error" ) ) {
            hideStatusIfIdle();
        }
    }

    public void showLoadingState( ApiResult data ) {
        // Like handleNoNetwork, the error screen is shown only while still in the loading state.
        if ( statusManager != null && statusManager.getCurrentStatus().equals( "loading" ) ) {
            showLoadError();
        }
    }

    public void showLoadError() {
        // No null check here; callers reach this only after confirming statusManager is non-null.
        statusManager.switchStatus( "load_error", new OnStatusViewListener() {
            @Override
            public void onStatusViewCreated( String type, View rootView ) {
                rootView.findViewById( R.id.btn_retry ).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        // Switching to loading first lets the next failure show an error screen
                        // again, since both error paths require the current status to be loading.
                        statusManager.switchStatus( "loading" );
                        loadData( null, getIntent() );
                    }
                } );

            }
        } );
    }

    public void showNoNetwork() {
        statusManager.switchStatus( "no_network", new OnStatusViewListener() {
            @Override
            public void onStatusViewCreated( String type, View rootView ) {
                rootView.findViewById( R.id.btn_retry ).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        statusManager.switchStatus( "loading" );
                        loadData( null, getIntent() );
                    }
                } );
            }
        } );
    }

    @Override
    public void showContentView( String url, BaseVo vo ) {
        hideStatusIfIdle();
    }

    public void hideStatusIfIdle() {
        // With two requests in flight, the first success leaves the status view in place; only
        // when the presenter's count reaches zero is content shown.
        if ( presenter != null && presenter.getRequestCount() <= 0 ) {
            hideStatus();
        }
    }

    public void hideStatus() {
        showStatus( null );
    }

    public void showStatus( String status ) {
        if ( statusManager != null ) {
            // Null or empty means show the content itself, which is how hideStatus works.
            if ( TextUtils.isEmpty( status ) ) {
                statusManager.showContent();
            } else {
                statusManager.switchStatus( status );
            }
        }
    }

    @Override
    public void addContentView( View childView ) {
        super.addContentView( childView );
        if ( statusEnabled ) {
            // The StatusManager wraps the child view that was just added, so this must run before
            // any status switch can take effect.
            statusManager = new StatusManager( childView );
        }
    }

    @Override
    public void initView( Bundle savedInstanceState, TitleView titleView, Intent intent ) {
        if ( statusEnabled ) {
            // Shows loading only if addContentView already created statusManager; otherwise
            // switchStatus does nothing.
            switchStatus( "loading" );
        }
    }

    public void switchStatus( String status ) {
        if ( statusManager != null ) {
            statusManager.switchStatus( status );
        }
    }
}
