/*
 * Receives one load outcome: the loaded document, or a bare error.
 */
package com.peldetix.app.interfaces;

import com.peldetix.app.services.EHDocument;

public interface DocumentLoaderCallbacks {

    void onSuccessLoad(EHDocument document);

    void onErrorLoad();
}
