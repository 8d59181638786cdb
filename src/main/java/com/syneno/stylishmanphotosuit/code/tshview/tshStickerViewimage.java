/*
 * Drawing and touch handling all come from tshStickerView; this class only forwards the callbacks,
 * each with this sticker as its argument.
 */
package com.syneno.stylishmanphotosuit.code.tshview;

import android.content.Context;

/**
 * The sticker for a cut-out picture: a tshStickerView whose listener is told about this type.
 */
public class tshStickerViewimage extends tshStickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(tshStickerViewimage stickerView);

        void onTop(tshStickerViewimage stickerView);
    }

    public tshStickerViewimage(Context context) {
        super(context);
    }

    public void setOperationListener(final OperationListener operationListener) {
        // The wrapper ignores the tshStickerView argument and passes this object instead. It is
        // the same sticker, already typed as tshStickerViewimage, so callers need no cast.
        super.setOperationListener(new tshStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                operationListener.onDeleteClick();
            }

            @Override
            public void onEdit(tshStickerView stickerView) {
                operationListener.onEdit(tshStickerViewimage.this);
            }

            @Override
            public void onTop(tshStickerView stickerView) {
                operationListener.onTop(tshStickerViewimage.this);
            }
        });
    }
}
