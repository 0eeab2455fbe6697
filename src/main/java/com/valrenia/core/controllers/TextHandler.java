/*
 * Builds the share texts used across the app. Most nested classes offer static factory methods
 * that return a Generator. The factory works out values such as the sender's name, the deep link
 * from Router.DeepLink and fixed sentences at the moment it is called. The Generator's generate
 * method later picks the wording for a given ReferralAppUtils.ReferringApp. A caller creates the
 * Generator once and can call generate for each target app, as buildLevelShare does in one step.
 * Many factories read the current user from MainApplication, so that user data must be loaded
 * before they run.
 */
package com.valrenia.core.controllers;

import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.KidUtils;
import com.valrenia.core.utils.utils.ReferralAppUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.io.Serializable;

/**
 *
 *
 * To make it clear there are typically at least two stages when creating text:
 * 1. Creating the producer of text (typically pre-filling text based on the given type and relevant arguments)
 * 2. Generating the text based on the context (mostly just producer.generate(refApp))
 *
 */
public class TextHandler implements Serializable {

    /**
     * Case-insensitive test used to choose between "a" and "an" before a title. y counts as a
     * vowel, so a title starting with Y gets "an". The Character argument is unboxed, so null
     * throws.
     */
    public static boolean isVowel(Character charCharSequence) {

        char lowerCaseSequence = Character.toLowerCase(charCharSequence.charValue());
        return (lowerCaseSequence =='a' || lowerCaseSequence=='e' || lowerCaseSequence=='i' || lowerCaseSequence=='o' ||
                lowerCaseSequence ==  'u' || lowerCaseSequence =='y');
    }

    public enum Type {
        SELFPOST,
        ADMINPOST,
        MEMORYLANEALBUM,
        INVITEGROUP,
        INVITE,
        CLEANINVITE,
        PREGNANCYTRACKER,
        BABYMONTHLYBIRTHDAY,
        GAMIFICATIONLEVEL, PAGE, ANSWERSHARE
    }

    /**
     * Serializable, so a generator can be stored or passed along together with its captured
     * values. Each anonymous subclass below holds the final locals of its factory as fields.
     */
    public static abstract class Generator implements Serializable { // generates the content based on passed arguments
        public abstract String generate(ReferralAppUtils.ReferringApp refApp);
    }

    public static class AnswerShare {
        /**
         * Sender and deep link are fixed when the generator is made; only the wording changes per
         * app. Email gets a letter signed with the sender's name. SMS and MMS put a colon before
         * the link, and every other app puts a dash. The user argument is printed as the answer's
         * author.
         */
        public static Generator createAnswerShare(String threadId, String postId, String answerId, String user) {
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            // The same pattern recurs in the factories below that read the user's name.
            final String sender = "" + MainApplication.getInstance().data.userMain.name;
            final String deepLink = Router.DeepLink.threadLink(threadId);
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            return  "Hey,\n" +
                                    "\n" +
                                    "\n" +
                                    "I've been using Nestly lately and thought it would be awesome if you could check out this answer. Click this " + deepLink + " to view it. It would be amazing if you could join me on nestly.\n" +
                                    "\n" +
                                    "\n" +
                                    "Thank you,\n " + sender;
                        case SMS:
                        case MMS:
                            return "Answer by "+user+".\nRead full answer at: " + deepLink;
                        default:
                            return "Answer by "+user+".\nRead full answer at - " + deepLink;
                    }
                }
            };
        }


        /**
         * Every app gets the same fixed sentence, with no link.
         */
        public static Generator createAnswerIntroShare(String threadId) {
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return "Check out this answer on Nestly!";
                    }
                }
            };
        }
    }

    public static class Blogs {
        /**
         * Email adds a download line and a sign-off with the sender's name. SMS, MMS and all other
         * apps get the same one-line text ending in the link.
         */
        public static Generator createBlogShare(String deepLink) {
            final String sender = "" + MainApplication.getInstance().data.userMain.name;
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            return "Checkout an awesome blog on nestly. \n" + deepLink + ". Click here download the Nestly app . \n" +
                                    "See you there,\n" + sender;
                        case SMS:
                        case MMS:
                            return "Checkout an awesome blog on nestly. \n" + deepLink;
                        default:   //facebook, twitter and others
                            return "Checkout an awesome blog on nestly. \n" + deepLink;
                    }
                }
            };
        }

        /**
         * The VALRENIA case returns the bare link with no text around it; sender is computed but
         * unused.
         */
        public static Generator createBlogLinkOnlyShare(String deepLink) {
            final String sender = "" + MainApplication.getInstance().data.userMain.name;
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case VALRENIA:
                            return deepLink;
                        default:
                            return "Checkout an awesome blog on nestly. \n" + deepLink;
                    }
                }
            };
        }
    }

    public static class GamificationBadgeDefault {
        /**
         * Ignores the app and returns a fixed sentence. Its address is written in the text rather
         * than built through Router.DeepLink.
         */
        public static Generator createDefaultBadgeShare() {
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return "Woohoo! I've earned a new badge :) You can get it too on Nestly - http://www.nestly.example/";
                    }
                }
            };
        }

        /**
         * Same fixed sentence for every app, without any link.
         */
        public static Generator createDefaultBadgeEarnedShare() {
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return "I've earned a badge on Nestly! :)";
                    }
                }
            };
        }
    }

    public static class GamificationLevel {
        /**
         * level only shapes the leaderboard link, and title goes into the sentence. isVowel on the
         * title's first character picks the article, so title must be non-empty or charAt(0)
         * throws. Example: "Explorer" gives "an Explorer", and "Star" gives "a Star". Email gets a
         * longer signed text; every other app gets the short one.
         */
        public static Generator createLevelShareWithTitle(String level, String title){
            final String sender = "" +  MainApplication.getInstance().data.userMain.name;
            final String url = Router.DeepLink.leaderboardLink(level);
            final String name = title;

            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            return "Hey! I am now " + (isVowel(name.charAt(0)) ? "an " : "a ") + name + " on Nestly!  With levels, badges and the most fun ways of parenting, you can get your own mommy or daddy title! Join me on the app - " + url + " to " +
                                    "discover the journey of parenthood together! Let's support each other! Happy parenting :)\n" +
                                    "Best,\n" + sender;
                        default:
                            return "Hey! I'm really excited to be " + (isVowel(name.charAt(0)) ? "an " : "a ") + name +
                                    "! Join me on Nestly and get your own title - " + url + " :)";
                    }
                }
            };
        }
        /**
         * Same article rule as createLevelShareWithTitle but without a link, so it also needs a
         * non-empty title.
         */
        public static Generator createLevelTitleShare(String title){
            final String name =  title;
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return "I am " +
                                    (isVowel(name.charAt(0)) ? "an " : "a ")+
                                    name + " on Nestly!";
                    }
                }
            };
        }

        /**
         * Builds the titled level generator and runs it at once for one app. id is the level that
         * goes into the leaderboard link.
         */
        public static String buildLevelShare(ReferralAppUtils.ReferringApp app, String id, String title) {
            return createLevelShareWithTitle(id, title).generate(app);
        }
    }

    public static class GamificationLevelOld {
        public static Generator createLevelShare(String levelId) {
            final String sender = "" +  MainApplication.getInstance().data.userMain.name;
            final String url = Router.DeepLink.leaderboardLink(levelId);
            final String level = levelId;
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            return "Hey, I just reached level " + level + " by being superactive on Nestly. Join me on the Nestly app," +
                                    " get badges, levels and be an awesome parent now! Download here - " + url + "\n" +
                                    "Best,\n" + sender;
                        case SMS:
                        case MMS:
                            return "Hey, I just reached level " + level + " by being superactive on Nestly. Join me on the Nestly app," +
                                    " get badges, levels and be an awesome parent now! Download here - " + url;
                        case VALRENIA:
                            return "Hey, I'm a level " + level +
                                    ("expecting".equals(MainApplication.getInstance().data.userMain.parentType) ? " expecting" : "") +
                                    (MainApplication.getInstance().data.userMain.isMale ? " dad" : " mom") +
                                    " and it feels great! :) " + url;
                        default:
                            return "Hey, I just reached level " + level + " by being superactive on Nestly. Join me on the Nestly app," +
                                    " get badges, levels and be an awesome parent now! Download here - " + url;
                    }
                }
            };
        }

        /**
         * The dad or mom word comes from StringUtils.pickGender each time generate runs, not when
         * the generator is made.
         */
        public static Generator createLevelShortShare(String levelId) {
            final String level = levelId;
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return "I am a level " + level + " " + StringUtils.pickGender("dad", "mom") + " on Nestly!";
                    }
                }
            };
        }
    }

    public static class GamificationBadge {
        /**
         * screen and entity only shape the badge deep link. The badge name goes into the sentence
         * as given.
         */
        public static Generator createBadgeShare(String badge, String screen, String entity) {
            final String badgeName = badge;
            final String badgeLink = Router.DeepLink.badgeLink(screen, entity);
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return "Woohoo! I've earned a " + badgeName + " badge :) You can get it too on Nestly - " + badgeLink;
                    }
                }
            };
        }

        public static Generator createBadgeTitleShare(String badge) {
            final String badgeName = badge;
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return "I've earned a " + badgeName + " badge on Nestly! :)";
                    }
                }
            };
        }
    }

    public static class InviteGroup {
        /**
         * Reads the group name, display id and admin flag from the editor object at this moment
         * and delegates. Later changes to the object do not reach the generator.
         */
        public static Generator createGroupInviteShare(ChatGroupEditorObject chatGroup) {
            return createGroupInviteMessage(chatGroup.groupName, chatGroup.getDisplayId(), chatGroup.isCurrentUserAdmin());
        }

        /**
         * The switch tests ReferringApp ordinals, so reordering that enum changes which text each
         * app receives. Ordinal 1 gets the bare link. For ordinals 3, 7 and 8 and the default,
         * admin picks the short or created wording and a non-admin the invite or joined wording.
         * Each format call passes the link and group name, with two empty strings for the
         * remaining arguments.
         */
        public static Generator createGroupInviteMessage(String groupName, String groupId, boolean admin) {
            final String deepLink = Router.DeepLink.inviteLink(groupId);
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    // cases are ReferringApp ordinals
                    switch (refApp.ordinal()) {
                        case 1:
                            return deepLink;
                        case 3:
                            if (admin) {
                                return StringUtils.format(Constants.groupInviteShortMessage, deepLink, groupName, "", "");
                            }
                            return StringUtils.format(Constants.groupInviteMessage, deepLink, groupName, "", "");
                        case 7:
                        case 8:
                            if (admin) {
                                return StringUtils.format(Constants.groupCreatedShortMessage, deepLink, groupName, "", "");
                            }
                            return StringUtils.format(Constants.groupJoinedMessageWithLink, deepLink, groupName, "", "");
                        default:
                            if (admin) {
                                return StringUtils.format(Constants.groupCreatedMessageDeprecated, deepLink, groupName, "", "");
                            }
                            return StringUtils.format(Constants.groupJoinedSuperMomMessage, deepLink, groupName, "", "");
                    }
                }
            };
        }

        /**
         * Same delegation as createGroupInviteShare, but into the email-only generator.
         */
        public static Generator createGroupEmailInviteShare(ChatGroupEditorObject chatGroup) {
            return createGroupEmailInviteMessage(chatGroup.groupName, chatGroup.getDisplayId(), chatGroup.isCurrentUserAdmin());
        }
        /**
         * Only the GMAIL case produces text, using the created wording for an admin and the joined
         * wording otherwise. Every other app gets an empty string.
         */
        public static Generator createGroupEmailInviteMessage(String groupName, String groupId, boolean admin) {
            final String deepLink = Router.DeepLink.inviteLink(groupId);
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            if (admin) {
                                return StringUtils.format(Constants.groupCreatedMessage, deepLink, groupName, "", "");
                            }
                            return StringUtils.format(Constants.groupJoinedMessage, deepLink, groupName, "", "");
                        default:
                            return "";
                    }
                }
            };
        }
    }

    public static class Invite {
        /**
         * Unlike most factories here, it reads the user id each time generate runs. "XXXXXX" in
         * the URL template is then replaced by that id. Ordinal 1 returns the share URL alone.
         * Ordinals 3 and 7 and the default wrap the profile URL in the short join, join or
         * referral message.
         */
        public static Generator createInviteShare() {
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    String authorId = MainApplication.getInstance().data.userMain.getUserId();
                    // cases are ReferringApp ordinals
                    switch (refApp.ordinal()) {
                        case 1:
                            return Constants.getDefaultShareUrl().replace("XXXXXX", authorId);
                        case 3:
                            return StringUtils.format(Constants.joinAppShortMessage, Constants.getProfileShareUrlTemplate().replace("XXXXXX", authorId), "", "", "");
                        case 7:
                            return StringUtils.format(Constants.joinAppMessage, Constants.getProfileShareUrlTemplate().replace("XXXXXX", MainApplication.getInstance().data.userMain.getUserId()), "", "", "");
                        default:
                            return StringUtils.format(Constants.appReferralMessage,
                                            Constants.getProfileShareUrlTemplate().replace("XXXXXX", authorId), "", "", "");
                    }
                }
            };
        }

        /**
         * Only GMAIL yields the signed referral message, with all four format arguments empty.
         * Other apps get an empty string.
         */
        public static Generator createInviteGmailShare() {
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            return StringUtils.format(Constants.appReferralSignedMessage, "", "", "", "");
                        default:
                            return "";
                    }
                }
            };
        }
    }

    public static class BabyMonthlyBirthday {
        /**
         * For parents the link depends on age: above 11 months it is a year link with whole years,
         * otherwise a month link. Non-parents always get the end link. Example: monthCount 26
         * gives birthdayYearLink(myId, 2), 12 gives year 1, and 7 gives birthdayMonthLink(myId,
         * 7). A null name becomes "my baby". Both messages are built here, and generate only
         * chooses between them.
         */
        public static Generator createMonthlyBirthdayShare(int monthCount, String name) {
            final boolean isParent = MainApplication.getInstance().data.userMain.parentType == Constants.ParentType.PARENT;
            final String myId = MainApplication.getInstance().data.userMain.getUserId();
            final String deepLink = isParent ? (monthCount > 11 ? Router.DeepLink.birthdayYearLink(myId, monthCount / 12) : Router.DeepLink.birthdayMonthLink(myId, monthCount)) :
                    Router.DeepLink.birthdayEndLink(myId, monthCount);
            final String babyName = (name == null) ? "my baby" : name;
            final String expectingMessage = "Hey! Today is a super special day :)  I am another month closer to meeting my little bundle of joy. Join me on Nestly to celebrate, " +
                    "click " + deepLink + " to download :)";
            final String birthdayMessage = "I'm so excited that " + babyName + " turns " + KidUtils.describeKidAge(monthCount)+ " old today. " +
                    "Join me on Nestly to celebrate, click " + deepLink  + " to download :)";
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            // Email appends a sign-off ending in <me> and runs the text through
                            // StringUtils.format with empty arguments. Facebook gets only the
                            // link, and other apps get the formatted message without the sign-off.
                            return StringUtils.format((isParent ? birthdayMessage : expectingMessage) + "\nBest,\n<me>", "", "", "", "");
                        case FACEBOOK:
                            return deepLink;
                        default:
                            return StringUtils.format(isParent ? birthdayMessage : expectingMessage, "", "", "", "");
                    }
                }
            };
        }

        /**
         * isParent is read once when the generator is made. Later changes to the user's parent
         * type do not alter a generator that already exists.
         */
        public static Generator createBirthdayShare(int monthCount) {
            final boolean isParent = MainApplication.getInstance().data.userMain.parentType == Constants.ParentType.PARENT;
            final String parentMessage = "It's my baby's birthday today! :)";
            final String expectingMessage = "Another month closer to meeting my baby :)";
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            // Non-parents get the expecting wording.
                            return isParent ? parentMessage : expectingMessage;
                    }
                }
            };
        }
    }

    public static class ExpectingMonthlyBirthday {
        /**
         * Uses the same expecting text and per-app rules as the non-parent branch of
         * createMonthlyBirthdayShare. It never checks the parent type, so the end link is always
         * used.
         */
        public static Generator createMonthlyExpectingShare(int monthCount) {
            final String myId = MainApplication.getInstance().data.userMain.getUserId();
            final String deepLink = Router.DeepLink.birthdayEndLink(myId, monthCount);
            final String expectingMessage = "Hey! Today is a super special day :)  I am another month closer to meeting my little bundle of joy. Join me on Nestly to celebrate, " +
                    "click " + deepLink + " to download :)";
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            return StringUtils.format(expectingMessage + "\nBest,\n<me>", "", "", "", "");
                        case FACEBOOK:
                            return deepLink;
                        default:
                            return StringUtils.format(expectingMessage, "", "", "", "");
                    }
                }
            };
        }

        /**
         * Behaves like createBirthdayShare: the parent type is checked once at creation, and
         * parents get the birthday wording while everyone else gets the expecting wording.
         */
        public static Generator createExpectingBirthdayShare(int monthCount) {
            final boolean isParent = MainApplication.getInstance().data.userMain.parentType == Constants.ParentType.PARENT;
            final String parentMessage = "It's my baby's birthday today! :)";
            final String expectingMessage = "Another month closer to meeting my baby :)";
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return isParent ? parentMessage : expectingMessage;
                    }
                }
            };
        }
    }

    public static class ParentTracker {
        /**
         * isParent and pageId together select the page link. Email adds a closing sentence after
         * the link; every other app gets only the first sentence with the link.
         */
        public static Generator createTrackerShare(boolean isParent, String pageId) {
            final String deepLink = Router.DeepLink.pageTypeLink(isParent, pageId);
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            return  "Hey! I'm learning about parenting every single week on Nestly! Try it with me here -" + deepLink + ". " +
                                    "Let's discover the journey of parenthood together and support each other! :)";
                        default:
                            return  "Hey! I'm learning about parenting every single week on Nestly! Try it with me here -" + deepLink;
                    }
                }
            };
        }

        /**
         * Returns the same sentence for every app without consulting refApp.
         */
        public static Generator createTrackerIntroShare() {
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    return "Weekly tracker on Nestly is super helpful!";
                }
            };
        }
    }


    public static class AdminPost {
        /**
         * Always shares as a post, never a poll.
         */
        public static Generator createAdminPostShare(String postId ) {
            return createAdminPostMessage(postId, false);
        }

        /**
         * Captures the author, the post link and the word poll or post. Email gets a signed
         * letter, while SMS, MMS and the default share one sentence. The VALRENIA case leaves the
         * app name out of that sentence.
         */
        public static Generator createAdminPostMessage(String postId , boolean isPoll ) {
            final String author = "" + MainApplication.getInstance().data.userMain.name;
            final String deepLink = Router.DeepLink.postLink(postId);
            final String pollOrPost = isPoll ? "poll" : "post";
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            return  "Hey,\n" +
                                    "\n" +
                                    "\n" +
                                    "I've been using Nestly lately and thought it would be awesome if you could check out this " + pollOrPost + ". Click this " + deepLink + " to view it." +
                                    " Also, I would love it if you could join me on the app.\n\n\nBest,\n" + author;
                        case SMS:
                        case MMS:
                            return "I think you'd really like this " + pollOrPost + " on Nestly. Check it out " + deepLink;
                        case VALRENIA:
                            return "I think you'd really like this " + pollOrPost + "!  Check it out " + deepLink;
                        default:
                            return "I think you'd really like this " + pollOrPost + " on Nestly. Check it out " + deepLink;
                    }
                }
            };
        }

        /**
         * Intro line for a post, never a poll.
         */
        public static Generator createAdminPostIntroShare(String postId) {
            return createAdminPostIntroMessage(postId, false);
        }

        /**
         * Returns a link-free line naming poll or post, the same for every app.
         */
        public static Generator createAdminPostIntroMessage(String postId, boolean isPoll) {
            final String pollOrPost = isPoll ? "poll" : "post";
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return "Check out this " + pollOrPost + " on Nestly!";
                    }
                }
            };
        }
    }

    public static class SelfPost {
        /**
         * Always shares as a post, never a poll.
         */
        public static Generator createSelfPostShare(String postId) {
            return createSelfPostMessage(postId, false);
        }

        public static Generator createSelfPostMessage(String postId, boolean isPoll) {
            final String author = "" + MainApplication.getInstance().data.userMain.name;
            final String deepLink = Router.DeepLink.postLink(postId);
            final String pollOrPost = isPoll ? "poll" : "post";
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        case GMAIL:
                            return  "Hey,\n" +
                                    "\n" +
                                    "\n" +
                                    "I've been using Nestly lately and thought it would be awesome if you could check out this " + pollOrPost +
                                    " I created there. Click this " + deepLink + " to view it." +
                                    " It would be amazing if you could join me on nestly.\n\n\n" +
                                    "Thank you,\n "+ author;
                        case SMS:
                        case MMS:
                            return "I think you'd really like my " + pollOrPost + " on Nestly. Check it out " + deepLink;
                        default:
                            return "I think you'd really like my " + pollOrPost + " on Nestly - " + deepLink;
                    }
                }
            };
        }

        public static Generator createSelfPostIntroShare(String postId) {
            return createSelfPostIntroMessage(postId, false);
        }

        /**
         * Link-free line naming poll or post, the same for every app.
         */
        public static Generator createSelfPostIntroMessage(String postId, boolean isPoll) {
            final String pollOrPost = isPoll ? "poll" : "post";
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return "Check out my " + pollOrPost + " on Nestly!";
                    }
                }
            };
        }
    }

    public static class MemoryLaneAlbum {
        public static Generator createAlbumShare(String albumId) {
            final String userName = "" +  MainApplication.getInstance().data.userMain.name;
            Router.DeepLink.milestoneLink(albumId);
            // Every variant's link points to the memorylane feed.
            final String deepLink = Router.DeepLink.feedLink("memorylane");
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    // Email and SMS/MMS add the user's name after the text; other apps get the
                    // text and link without it.
                    switch (refApp) {
                        case GMAIL:
                            return "I save all my baby's pictures on Nestly and it is completely private, secure and free! You can save too, join me on Nestly :) \n"+
                                    "Click here download the Nestly app " + deepLink +  ". \n" +
                                    "See you there,\n" + userName;
                        case SMS:
                        case MMS:
                            return "I save all my baby's pictures on Nestly and it is completely private, secure and free! You can save too - download Nestly " + deepLink +
                                    ", " + userName;
                        default:
                            return "I save all my baby's pictures on Nestly and it is completely private, secure and free! You can save too - download Nestly " + deepLink;
                    }
                }
            };
        }

        public static Generator createAlbumTitleShare(String albumId) {
            // The text depends only on the user name captured here, the same for every app.
            final String userName = "" + MainApplication.getInstance().data.userMain.name;
            return new Generator() {
                @Override
                public String generate(ReferralAppUtils.ReferringApp refApp) {
                    switch (refApp) {
                        default:
                            return userName + " is on Nestly!";
                    }
                }
            };
        }
    }
}
