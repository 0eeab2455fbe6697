/*
 * Each constant returns a fixed sort key from getSortKey, and fromValue maps those same three
 * strings back to constants. MOST_FOLLOW's key is "most_followers".
 */
package com.valrenia.core.models;

/**
 * Sort order of filters
 */
public enum FilterSortOrder implements SortOrder {
	MOST_ANSWERS {
		@Override
		public String getSortKey() {
			return "most_answers";
		}
	},
	MOST_RECENT {
		@Override
		public String getSortKey() {
			return "most_recent";
		}
	},
	MOST_FOLLOW {
		@Override
		public String getSortKey() {
			return "most_followers";
		}
	};

	  /**
	   * Matching is exact and case-sensitive, and an unknown string returns null. A null argument
	   * throws NullPointerException, because switching on a String requires a non-null value.
	   */
	  public static FilterSortOrder fromValue(String sortvalue) {
				FilterSortOrder ret = null;
				switch (sortvalue) {
					case "most_answers":
						ret = MOST_ANSWERS;
						break;
					case "most_recent":
						ret = MOST_RECENT;
						break;
					case "most_followers":
						ret = MOST_FOLLOW;
						break;

		    }
		    return  ret;
	  }
}
