// Stand-in for the app's missing backend: the served methods of CardServlet (CardService). A card's link is its
// picture.
package backend;

import com.Prirofen.Prirofen.Models.Server.Card.Card;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

public class CardServlet {

    private final Store store;

    CardServlet(Store store) {
        this.store = store;
    }

    /**
     * The caller's cards but hidden ones, newest first, 15 from offset.
     */
    public ArrayList<Card> cardList(KeySet keySet, int cursor) {
        Store.Member member = store.member(keySet);
        if (member == null) return null;
        ArrayList<Card> cards = new ArrayList<Card>();
        int skipped = 0;
        for (int i = store.cards.size() - 1; i >= 0 && cards.size() < 15; i--) {
            Store.Card card = store.cards.get(i);
            if (member != null && card.image.owner == member.pk && !card.hidden && skipped++ >= cursor) cards.add(card(card));
        }
        return cards;
    }

    public Card cardImageUploadVersion10001(KeySet keySet, byte[] movie) {
        Store.Member member = store.member(keySet);
        if (member == null || movie == null || movie.length == 0) return null;
        Store.Card card = new Store.Card();
        card.image = store.newImage(member, "card", -1, movie);
        store.cards.add(card);
        return card(card);
    }

    public boolean cardSoundAddVersion10001(KeySet keySet, int cardPk, byte[] sound) {
        Store.Card card = own(keySet, cardPk);
        if (card == null || sound == null || sound.length == 0) return false;
        card.sound = store.saveFile(sound, "m4a");
        return true;
    }

    public boolean sendCard(KeySet keySet, int cardPk) {
        return own(keySet, cardPk) != null;
    }

    public boolean hideCard(KeySet keySet, int cardPk) {
        Store.Card card = own(keySet, cardPk);
        if (card == null) return false;
        card.hidden = true;
        return true;
    }

    /**
     * The caller's card of that pk, or null.
     */
    private Store.Card own(KeySet keySet, int cardPk) {
        Store.Member member = store.member(keySet);
        for (Store.Card card : store.cards) {
            if (member != null && card.image.pk == cardPk && card.image.owner == member.pk) return card;
        }
        return null;
    }

    private static Card card(Store.Card stored) {
        Card card = new Card();
        card.pk = stored.image.pk;
        card.date = stored.image.datetime;
        card.image = stored.image.url;
        card.url = stored.image.url;
        card.sound = stored.sound;
        return card;
    }
}
