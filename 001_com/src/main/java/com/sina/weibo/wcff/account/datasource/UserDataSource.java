/*
 * Declares listing all User records, inserting one and deleting one.
 */
package com.sina.weibo.wcff.account.datasource;

import com.sina.weibo.wcff.account.model.User;

import java.util.List;

public interface UserDataSource {

  List<User> getAll();

  void insert(User user);

  void delete(User user);
}
