/*
 * Application-wide holder that lazily builds and caches the data managers, the emoji lists for
 * each type and two name-to-drawable lookups read from string-array resources. Each getter creates
 * its value on first call and then keeps returning that same instance. The mood and weather arrays
 * are built from their cached maps, so their orders line up. It also keeps the logged-in user in
 * memory only. onCreate only initializes the image loader, and onTerminate destroys whichever
 * managers were created.
 */
package com.fendevel.diary.common;

import android.app.Application;

import com.fendevel.diary.R;
import com.fendevel.diary.entity.Emoji;
import com.fendevel.diary.entity.User;
import com.fendevel.diary.manager.EmojiManager;
import com.fendevel.diary.manager.NoteBookManager;
import com.fendevel.diary.manager.OldNoteBookManager;
import com.fendevel.diary.manager.UserManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ixmevan.utils.ImageLoader;

public class App extends Application {
    private List<Emoji> emojiBells;
    private List<Emoji> emojiCars;
    private List<Emoji> emojiFlowers;
    private EmojiManager emojiManager;

    private Map<String, Integer> emojiMoodsMap;
    private List<Emoji> emojiNumbers;
    private List<Emoji> emojiSmiles;

    private Integer[] moodIds;
    private String[] moodNames;

    private NoteBookManager noteBookManager;
    private OldNoteBookManager oldNoteBookManager;
    private User user;
    private UserManager userManager;

    private Integer[] weatherIds;
    private String[] weatherNames;
    private Map<String, Integer> weathersMap;

    private void initData() {
        ImageLoader.init(this);
    }

    /**
     * Each array entry must read "name,drawableName": the first field becomes the key and the
     * second is resolved to a drawable id in this package. For example, "sun,ic_sun" maps "sun" to
     * the id of drawable ic_sun. An unknown drawable name yields 0 from getIdentifier, and an
     * entry without a comma throws ArrayIndexOutOfBoundsException.
     */
    private Map<String, Integer> initImgNameIdMap(int array) {
        // LinkedHashMap keeps the resource order, so the names and ids arrays derived later match
        // index by index; a repeated name keeps its first position but takes the last id.
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        String[] entries = getResources().getStringArray(array);
        for (int index = 0; index < entries.length; index++) {
            String[] nameAndId = entries[index].split(",");
            int id = getResources().getIdentifier(nameAndId[1], "drawable",
                    getPackageName());
            result.put(nameAndId[0], id);
        }
        return result;
    }

    /**
     * All five emoji getters cache lazily in the same way: a non-null result is kept and returned
     * on every later call, while a null result makes the next call run the query again.
     */
    public List<Emoji> getEmojiBells() {
        if (emojiBells == null)
            emojiBells = getEmojiManager().findEmojisByType(Emoji.TYPE_BELL);
        return emojiBells;
    }

    public List<Emoji> getEmojiCars() {
        if (emojiCars == null)
            emojiCars = getEmojiManager().findEmojisByType(Emoji.TYPE_CAR);
        return emojiCars;
    }

    public List<Emoji> getEmojiFlowers() {
        if (emojiFlowers == null)
            emojiFlowers = getEmojiManager().findEmojisByType(Emoji.TYPE_FLOWER);
        return emojiFlowers;
    }

    /**
     * Built on first use with this application as context; onTerminate destroys it and resets the
     * field, so a later call would build a new one.
     */
    public EmojiManager getEmojiManager() {
        if (emojiManager == null)
            emojiManager = new EmojiManager(this);
        return emojiManager;
    }

    public List<Emoji> getEmojiNumbers() {
        if (emojiNumbers == null)
            emojiNumbers = getEmojiManager().findEmojisByType(Emoji.TYPE_NUMBER);
        return emojiNumbers;
    }

    public List<Emoji> getEmojiSmiles() {
        if (emojiSmiles == null)
            emojiSmiles = getEmojiManager().findEmojisByType(Emoji.TYPE_SMILE);
        return emojiSmiles;
    }

    /**
     * Null until setLoginUser is called, and null again after BaseActivity logs out; nothing here
     * persists it.
     */
    public User getLoginUser() {
        return user;
    }

    /**
     * Returns null for a name that is not in the moods resource.
     */
    public Integer getMoodIdByName(String name) {
        return getMoodsMap().get(name);
    }

    /**
     * getMoodsMap() runs before the size argument is evaluated, so emojiMoodsMap is already set by
     * then.
     */
    public Integer[] getMoodIds() {
        if (moodIds == null)
            moodIds = getMoodsMap().values().toArray(
                    new Integer[emojiMoodsMap.values().size()]);
        return moodIds;
    }

    /**
     * Keys come from the same LinkedHashMap as getMoodIds, so getMoodNames()[i] is the name whose
     * drawable id is getMoodIds()[i].
     */
    public String[] getMoodNames() {
        if (moodNames == null)
            moodNames = getMoodsMap().keySet().toArray(
                    new String[emojiMoodsMap.values().size()]);
        return moodNames;
    }

    public Map<String, Integer> getMoodsMap() {
        if (emojiMoodsMap == null)
            emojiMoodsMap = initImgNameIdMap(R.array.emoji_moods);
        return emojiMoodsMap;
    }

    public NoteBookManager getNoteBookManager() {
        if (noteBookManager == null)
            noteBookManager = new NoteBookManager(this);
        return noteBookManager;
    }

    public OldNoteBookManager getOldNoteBookManager() {
        if (oldNoteBookManager == null)
            oldNoteBookManager = new OldNoteBookManager(this);
        return oldNoteBookManager;
    }

    public UserManager getUserManager() {
        if (userManager == null)
            userManager = new UserManager(this);
        return userManager;
    }

    public Integer getWeatherIdByName(String name) {
        return getWeathersMap().get(name);
    }

    /**
     * getWeathersMap() runs first and sets weathersMap before its size is read, and the values
     * keep resource order, so they align with getWeatherNames().
     */
    public Integer[] getWeatherIds() {
        if (weatherIds == null)
            weatherIds = getWeathersMap().values().toArray(
                    new Integer[weathersMap.values().size()]);
        return weatherIds;
    }

    public String[] getWeatherNames() {
        if (weatherNames == null)
            weatherNames = getWeathersMap().keySet().toArray(
                    new String[weathersMap.values().size()]);
        return weatherNames;
    }

    public Map<String, Integer> getWeathersMap() {
        if (weathersMap == null)
            weathersMap = initImgNameIdMap(R.array.weathers);
        return weathersMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
    }

    @Override
    public void onTerminate() {
        // Each manager is destroyed only if it was ever created, then nulled so a later getter
        // builds a new one rather than returning a destroyed instance.
        if (userManager != null) {
            userManager.destroy();
            userManager = null;
        }

        if (noteBookManager != null) {
            noteBookManager.destroy();
            noteBookManager = null;
        }

        if (emojiManager != null) {
            emojiManager.destroy();
            emojiManager = null;
        }

        if (oldNoteBookManager != null) {
            oldNoteBookManager.destroy();
            oldNoteBookManager = null;
        }
        super.onTerminate();
    }

    public void setLoginUser(User user) {
        this.user = user;
    }

}
