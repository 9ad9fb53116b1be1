package floor;

import com.lanvezo.ott.data.entity.stream.Logo;

import java.util.List;

/**
 * Told when the content view of a tab has new floor logos (corner logos of the floors shown).
 */
public interface ContentSwitchListener {
    void onLogoChanged(List<Logo> logos);
}
