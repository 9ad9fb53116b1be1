package scene;

import voice.DefaultVoiceScene;

/**
 * The voice scene the Xiri voice adapter registers (XunfeiVocieInitProvider); it handles voice
 * the way the default scene does.
 */
public class VoiceSceneClass extends DefaultVoiceScene {
}
